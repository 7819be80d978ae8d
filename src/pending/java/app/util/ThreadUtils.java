package app.util;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util2.Logger;

public class ThreadUtils {
    /**
     * 休眠线程，主线程中不休眠
     *
     * @param timeout
     */
    public static void sleepQuietly(long timeout) {
        // Does nothing on the main thread. An interrupt is logged and swallowed.
        try {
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
                // Returns at once if the latch is already released. The timeout is in
                // milliseconds. Timeout and interrupt both return silently, so the caller can't
                // tell them from a release.
                if (latch.getCount() > 0) {
                    latch.await(timeout, TimeUnit.MILLISECONDS);
                }
            } catch (Exception e) {
            }
        }

        public synchronized void countDownAll() {
            for (int i = 0; i <= latch.getCount() + 1; i++) {
                try {
                    latch.countDown();
                } catch (Exception e) {
                }
            }
        }

        public synchronized void countDown() {
            try {
                latch.countDown();
            } catch (Exception e) {
            }
        }
    }

    /**
     * No synchronization is used. Reads from another thread rely on a happens-before such as the
     * latch.
     */
    public static class ValueHolder<T> {
        T value;

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }
}
