package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.util2.Logger;
import task.UiTask;

/**
 * Runs Runnables on the main thread through one lazily created Handler, or on worker threads from
 * a cached pool of daemon threads. A single-threaded scheduler only waits out worker delays.
 * Nearly all public methods are aliases that funnel into four private routes: onUi, onWorker,
 * dispatch (which picks by whether the task is a UiTask) and runTaskInternal (execute on a worker,
 * then callback on the main thread). Three-argument forms pass startDelay + delay as one delay.
 * The class also offers a named worker task, a sleep that skips the main thread, a countdown latch
 * wrapper and a value box.
 */
public class ThreadUtils {

    private static final String TAG = "ThreadUtils";
    private static volatile Handler mainHandler;
    /**
     * Numbers threads bg-task-1, bg-task-2 and so on, shared by the pool and the scheduler.
     */
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    private static final ThreadFactory THREAD_FACTORY = r -> {
        Thread t = new Thread(r, "bg-task-" + THREAD_COUNT.incrementAndGet());
        // Daemon threads do not keep the JVM from exiting.
        t.setDaemon(true);
        return t;
    };
    /**
     * Creates a thread when none is idle and reuses idle ones.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(THREAD_FACTORY);
    /**
     * Only times delays; tasks are handed on to BACKGROUND, so a long task never holds up other
     * timers.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(THREAD_FACTORY);

    public static boolean isMainThread() {
        // myLooper() is null on plain pool threads, so they compare false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static Handler mainHandler() {
        // Double-checked locking; the volatile field makes the Handler built under the lock
        // visible to threads that skip the lock.
        if (mainHandler == null) {
            synchronized (ThreadUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    private static Runnable guarded(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                Logger.error(TAG, "task failed", e);
                throw e;
            }
        };
    }

    /**
     * Runs {@code task} on the main thread after {@code delay} ms. With no delay on the main thread
     * it runs at once.
     */
    private static void onUi(Runnable task, long delay) {
        if (task == null) {
            return;
        }
        // On the main thread with no delay the task runs synchronously, before this call returns;
        // otherwise it is posted, with a negative delay clamped to 0.
        if (delay <= 0 && isMainThread()) {
            task.run();
        } else {
            mainHandler().postDelayed(task, Math.max(0, delay));
        }
    }

    /** Runs {@code task} on a worker thread after {@code delay} ms. */
    private static void onWorker(Runnable task, long delay) {
        if (task == null) {
            return;
        }
        // No delay goes straight to the pool; delay 500 waits 500 ms on the scheduler thread, then
        // hands the guarded task to the pool.
        if (delay <= 0) {
            BACKGROUND.execute(guarded(task));
        } else {
            SCHEDULER.schedule(() -> BACKGROUND.execute(guarded(task)), delay, TimeUnit.MILLISECONDS);
        }
    }

    /** A UiTask goes to the main thread, anything else to a worker thread. */
    private static void dispatch(Runnable task, long delay) {
        if (task instanceof UiTask) {
            onUi(task, delay);
        } else {
            onWorker(task, delay);
        }
    }

    /** execute() on a worker thread, then callback(error or null) on the main thread. */
    private static void runTaskInternal(final Task task, long delay) {
        if (task == null) {
            return;
        }
        // Both checked and unchecked Exceptions from execute() reach callback; without one,
        // callback gets null.
        onWorker(() -> {
            Exception error = null;
            try {
                task.execute();
            } catch (Exception e) {
                Logger.warn(TAG, "task execute failed", e);
                error = e;
            }
            // Copied into a final local, as the lambda can only capture effectively final
            // variables.
            final Exception result = error;
            // Posted rather than run inline, since this code runs on a worker thread.
            onUi(() -> task.callback(result), 0);
        }, delay);
    }

    // Main-thread forms: (task), (task, delay), (task, startDelay, delay); the two delays add up.
    public static void runOnUiThread(Runnable task) {
        onUi(task, 0);
    }

    public static void runOnUiThread(Runnable task, long delay) {
        onUi(task, delay);
    }

    public static void runOnUiThread(Runnable task, long startDelay, long delay) {
        onUi(task, startDelay + delay);
    }
    public static void runOnUi(Runnable task) {
        onUi(task, 0);
    }

    public static void runOnUi(Runnable task, long startDelay, long delay) {
        onUi(task, startDelay + delay);
    }
    public static void post(Runnable task) {
        onUi(task, 0);
    }

    public static void post(Runnable task, long delay) {
        onUi(task, delay);
    }

    public static void post(Runnable task, long startDelay, long delay) {
        onUi(task, startDelay + delay);
    }

    public static void postDelayed(Runnable task, long delay) {
        onUi(task, delay);
    }

    public static void postDelayed(Runnable task, long startDelay, long delay) {
        onUi(task, startDelay + delay);
    }

    /**
     * Same as runOnUiThread(task, startDelay, delay); the aliases below up to runOnUiThreadDelayed
     * differ only in name.
     */
    public static void postOnUiThread(Runnable task, long startDelay, long delay) {
        onUi(task, startDelay + delay);
    }

    public static void postTask(Runnable task, long startDelay, long delay) {
        onUi(task, startDelay + delay);
    }

    public static void ui(Runnable task, long startDelay, long delay) {
        onUi(task, startDelay + delay);
    }

    public static void runUi(Runnable task, long startDelay, long delay) {
        onUi(task, startDelay + delay);
    }
    public static void runOnMainThread(Runnable task) {
        onUi(task, 0);
    }

    public static void runOnMainThread(Runnable task, long startDelay, long delay) {
        onUi(task, startDelay + delay);
    }

    public static void runUiTask(Runnable task, long startDelay, long delay) {
        onUi(task, startDelay + delay);
    }
    public static void runOnMain(Runnable task) {
        onUi(task, 0);
    }

    public static void schedule(Runnable task, long startDelay, long delay) {
        onUi(task, startDelay + delay);
    }

    public static void submit(Runnable task, long startDelay, long delay) {
        onUi(task, startDelay + delay);
    }

    public static void postToUi(Runnable task, long startDelay, long delay) {
        onUi(task, startDelay + delay);
    }

    public static void postUiTask(Runnable task, long startDelay, long delay) {
        onUi(task, startDelay + delay);
    }
    public static void runOnMainLooper(Runnable task) {
        onUi(task, 0);
    }

    public static void runOnMainDelayed(Runnable task, long delay) {
        onUi(task, delay);
    }

    public static void runOnMainThreadDelayed(Runnable task, long delay) {
        onUi(task, delay);
    }

    public static void runOnUiThreadDelayed(Runnable task, long delay) {
        onUi(task, delay);
    }

    // Worker-thread forms.
    public static void runInBackground(Runnable task) {
        onWorker(task, 0);
    }

    public static void runInBackground(Runnable task, long delay) {
        onWorker(task, delay);
    }

    public static void runBackground(Runnable task, long delay) {
        onWorker(task, delay);
    }

    public static void runOnWorker(Runnable task, long delay) {
        onWorker(task, delay);
    }

    public static void runBackgroundTask(Runnable task, long delay) {
        onWorker(task, delay);
    }

    public static void runInBackgroundDelayed(Runnable task, long delay) {
        onWorker(task, delay);
    }

    public static void runOnBackground(Runnable task, long delay) {
        onWorker(task, delay);
    }

    public static void runAsync(Runnable task) {
        onWorker(task, 0);
    }

    public static void executeInBackground(Runnable task) {
        onWorker(task, 0);
    }

    public static void executeDelayed(Runnable task, long delay) {
        onWorker(task, delay);
    }

    public static void runDelayed(Runnable task, long delay) {
        onWorker(task, delay);
    }

    /**
     * Overloads resolve on the static argument type: a Task comes here and a Runnable goes to
     * runAsync(Runnable), since Task is not a Runnable.
     */
    public static void runAsync(Task task) {
        runTaskInternal(task, 0);
    }

    // Forms that pick the thread by the task: UiTask on the main thread, others on a worker.
    public static void execute(Runnable task) {
        // dispatch checks the runtime type, so a UiTask passed as a plain Runnable still runs on
        // the main thread.
        dispatch(task, 0);
    }

    public static void execute(Runnable task, long delay) {
        dispatch(task, delay);
    }

    public static void execute(Runnable task, long startDelay, long delay) {
        dispatch(task, startDelay + delay);
    }

    public static void execute(Task task) {
        runTaskInternal(task, 0);
    }
    public static void runTask(Runnable task) {
        dispatch(task, 0);
    }

    public static void runTask(Runnable task, long startDelay, long delay) {
        dispatch(task, startDelay + delay);
    }

    public static void runTask(Task task) {
        runTaskInternal(task, 0);
    }

    public static void runTask(Task task, long startDelay, long delay) {
        runTaskInternal(task, startDelay + delay);
    }
    public static void executeTask(Runnable task) {
        dispatch(task, 0);
    }

    public static void executeTask(Runnable task, long startDelay, long delay) {
        dispatch(task, startDelay + delay);
    }

    public static void executeTask(Task task) {
        runTaskInternal(task, 0);
    }
    public static void runCallback(Task task, long startDelay, long delay) {
        runTaskInternal(task, startDelay + delay);
    }

    /**
     * Despite the name, execute() runs on a worker; only callback runs on the main thread.
     */
    public static void runOnMainThread(Task task, long startDelay, long delay) {
        runTaskInternal(task, startDelay + delay);
    }

    /** Work in execute() off the main thread, then callback(error) on the main thread. */
    public abstract static class Task {
        /**
         * Both methods are empty by default, so a subclass overrides only the side it needs;
         * callback gets null when execute does nothing.
         */
        public void execute() throws Exception {
        }

        public void callback(Exception e) {
        }
    }

    public abstract static class Task2 extends Task {
    }

    /** A task with only the main-thread callback. */
    public abstract static class CallbackOnly extends Task {
    }

    /** A worker task whose thread carries the given name while it runs. */
    public abstract static class NamedTask implements Runnable {
        private final String name;

        public NamedTask(String name) {
            this.name = name;
        }

        public abstract void doTask();

        @Override
        public void run() {
            // The old name is restored in finally, even when doTask throws, so a reused pool
            // thread does not carry this name into later tasks.
            Thread current = Thread.currentThread();
            String old = current.getName();
            current.setName(name);
            try {
                doTask();
            } finally {
                current.setName(old);
            }
        }
    }

    /**
     * 休眠线程，主线程中不休眠
     *
     * @param timeout
     */
    public static void sleepQuietly(long timeout) {
        try {
            // Returns at once on the main thread; elsewhere an interrupt ends the sleep early and
            // is only logged.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                return;
            }
            Thread.sleep(timeout);
        } catch (Exception ex) {
            Logger.warn("ThreadUtils", ex);
        }
    }

    public static Latch createLatch(int count) {
        return new Latch(count);
    }

    public static class Latch {
        private CountDownLatch latch;

        private Latch(int count) {
            this.latch = new CountDownLatch(count);
        }

        /**
         * 阻塞等待
         *
         * @param timeout
         */
        public void await(long timeout) {
            try {
                // Skips waiting once the count is 0; a timeout and an interrupt both just return,
                // so the caller cannot tell them from a release.
                if (latch.getCount() > 0) {
                    latch.await(timeout, TimeUnit.MILLISECONDS);
                }
            } catch (Exception e) {
            }
        }

        public synchronized void countDownAll() {
            // getCount() is re-read on each pass while countDown lowers it; with count 2 the loop
            // runs twice and leaves 0.
            for (int i = 0; i <= latch.getCount() + 1; i++) {
                try {
                    latch.countDown();
                } catch (Exception e) {
                }
            }
        }

        /**
         * Synchronized on the Latch like countDownAll, so a single countDown cannot interleave
         * with that loop.
         */
        public synchronized void countDown() {
            try {
                latch.countDown();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A mutable box that lambdas can write into; get/set and getValue/setValue read and write the
     * one field.
     */
    public static class ValueHolder<T> {
        T value;

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }
}
