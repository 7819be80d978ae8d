/*
 * Supplies a scheduler bound to the main Looper, built through SchedulerHooks and passed through
 * its wrap hook on every getMainScheduler call. Its messages are posted with async off.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;

import reactive.Scheduler;

import schedulers.SchedulerHooks;

import java.util.concurrent.Callable;

public final class MainThreadSchedulers {
    private static final Scheduler mainScheduler = SchedulerHooks.createScheduler(
        new Callable<Scheduler>() {
            @Override
            public Scheduler call() throws Exception {
                return MainHandlerHolder.scheduler;
            }
        });

    public static Scheduler getMainScheduler() {
        return SchedulerHooks.wrapScheduler(mainScheduler);
    }

    private static final class MainHandlerHolder {
        /**
         * The holder class defers creating the Handler until the Callable first runs.
         */
        static final Scheduler scheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }
}
