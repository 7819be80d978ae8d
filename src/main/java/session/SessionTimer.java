package session;

import android.os.SystemClock;

/**
 * Times one page session from construction to stop(); the stopped sessions add up to the
 * process-wide total.
 */
public class SessionTimer {

    private static long totalMillis;

    private final long startMillis = SystemClock.elapsedRealtime();
    private boolean stopped;

    /** Ends the session (once) and adds its length to the total. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        synchronized (SessionTimer.class) {
            totalMillis += SystemClock.elapsedRealtime() - startMillis;
        }
    }
}
