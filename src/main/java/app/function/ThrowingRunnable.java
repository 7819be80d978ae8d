package app.function;

/**
 * Function interface that throws a checked {@link Exception}.
 */
public interface ThrowingRunnable {

    /**
     * Like Runnable, but run may throw any checked exception.
     */
    void run() throws Exception;
}
