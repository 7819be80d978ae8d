/*
 * Checks how ThreadUtils hands work between a background worker and the main looper under
 * Robolectric, where queued main-thread work runs only when the test idles the looper. Latches
 * wait for the worker side, and ShadowLooper idling then runs whatever it posted. Each test can
 * therefore assert what has and has not run in between. The tests cover a delayed UI post from a
 * worker, the different hooks a UiTask may override, and an exception from a Task2 reaching its
 * callback on the main thread.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import task.BackgroundTask;
import task.UiTask;

/** Work runs on a worker thread, then hands its result to the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {

    @Test
    public void backgroundTaskThenUiTask() throws Exception {
        Thread main = Looper.getMainLooper().getThread();
        AtomicReference<Thread> worker = new AtomicReference<>();
        List<String> uiRuns = new ArrayList<>();
        // Counted down after the post, so the test waits until the UI task is queued, not until it
        // has run.
        CountDownLatch posted = new CountDownLatch(1);
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                worker.set(Thread.currentThread());
                ThreadUtils.runOnUiThread(new UiTask() {
                    @Override
                    public void execute() {
                        uiRuns.add(Thread.currentThread() == main ? "main" : "other");
                    }
                }, 0L, 100L);
                posted.countDown();
            }
        });
        assertTrue(posted.await(5, TimeUnit.SECONDS));
        assertNotSame(main, worker.get());
        // Nothing has run yet because the main looper is not idled until the next line.
        assertTrue(uiRuns.isEmpty());
        // Advancing the looper by 100 ms runs the queued task on the main thread.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(List.of("main"), uiRuns);
    }

    @Test
    public void uiTaskRunsWhicheverHookIsOverridden() {
        List<String> calls = new ArrayList<>();
        ThreadUtils.post(new UiTask() {
            @Override
            public void runTask() {
                calls.add("runTask");
            }
        });
        ThreadUtils.execute(new UiTask() {
            @Override
            public void onRun() {
                calls.add("onRun@" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        }, 0L, 0L);
        ShadowLooper.idleMainLooper();
        // Both hooks run, in posting order, and onRun runs on the main looper.
        assertEquals(List.of("runTask", "onRun@true"), calls);
    }

    @Test
    public void taskCallbackGetsTheError() throws Exception {
        AtomicReference<Exception> error = new AtomicReference<>();
        CountDownLatch executed = new CountDownLatch(1);
        ThreadUtils.runTask(new ThreadUtils.Task2() {
            @Override
            public void execute() throws Exception {
                executed.countDown();
                throw new IllegalStateException("boom");
            }

            @Override
            public void callback(Exception e) {
                assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
                error.set(e);
            }
        });
        assertTrue(executed.await(5, TimeUnit.SECONDS));
        // The callback is posted after execute throws, so it may arrive later than the latch; this
        // polls up to 50 times at 20 ms, idling the main looper each time.
        for (int i = 0; i < 50 && error.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("boom", error.get().getMessage());
    }
}
