/*
 * Crash handler for a child process that logs any uncaught exception and ends the process with
 * status 1.
 */
package app.process;

import app.util2.Logger;

public class ChildProcessCrashHandler implements Thread.UncaughtExceptionHandler {
    private final String crashFileName = "child_process_crash.txt";
    private Object lock = new Object();

    public static void install() {
        // Becomes the handler for every thread that sets none of its own.
        Thread.setDefaultUncaughtExceptionHandler(new ChildProcessCrashHandler());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.e("ChildProcessUncaughtExceptionHandler", "uncaughtException: ", throwable);

        System.exit(1);
    }

}
