/*
 * Runs scheduler tasks on an Android Handler's thread. scheduleDirect posts a single task, and
 * createWorker returns a worker whose tasks carry the worker as message token, so disposing the
 * worker removes all its pending tasks at once. Each runnable first passes through the
 * RxPlugins.onSchedule hook, and errors it throws go to RxPlugins.onError. The async flag marks
 * every posted message asynchronous.
 */
package app.scheduler;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import reactive.Scheduler;

import rx.disposables.Disposable;
import rx.disposables.Disposables;

import plugins.RxPlugins;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

final class HandlerScheduler extends Scheduler {
    private final Handler handler;
    private final boolean async;

    HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @SuppressLint("NewApi")
    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        Objects.requireNonNull(run, "run == null");
        Objects.requireNonNull(unit, "unit == null");

        // The hook may wrap the runnable, and the wrapped one is what gets posted and later
        // removed.
        run = RxPlugins.onSchedule(run);
        DelayedTask task = new DelayedTask(handler, run);
        // Making the task the message callback lets handler.removeCallbacks(task) find it on
        // dispose.
        Message message = Message.obtain(handler, task);
        if (async) {
            message.setAsynchronous(true);
        }
        // A delay of 2 seconds is sent as 2000 ms, and Handler treats a negative delay as zero.
        handler.sendMessageDelayed(message, unit.toMillis(delay));
        return task;
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(handler, async);
    }

    private static final class DelayedTask implements Runnable, Disposable {
        private final Handler handler;
        private final Runnable runnable;
        private volatile boolean disposed;

        DelayedTask(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public void dispose() {
            // Removes the message if it is still queued, but a task already running is not
            // interrupted.
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                RxPlugins.onError(t);
            }
        }
    }

    private static final class HandlerWorker extends Worker {
        private final Handler handler;
        private final boolean async;

        private volatile boolean disposed;

        HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @SuppressLint("NewApi")
        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            Objects.requireNonNull(run, "run == null");
            Objects.requireNonNull(unit, "unit == null");

            if (disposed) {
                return Disposables.disposed();
            }

            run = RxPlugins.onSchedule(run);
            DelayedTask delayedTask = new DelayedTask(handler, run);
            Message message = Message.obtain(handler, delayedTask);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.

            if (async) {
                message.setAsynchronous(true);
            }
            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (disposed) {
                handler.removeCallbacks(delayedTask);
                return Disposables.disposed();
            }

            return delayedTask;
        }

        @Override
        public void dispose() {
            // Setting disposed before removing pairs with the re-check in schedule, so a task
            // posted concurrently is removed by one side or the other. Tasks from scheduleDirect
            // carry no token and are not touched.
            disposed = true;
            handler.removeCallbacksAndMessages(this /* token */);
        }
    }
}
