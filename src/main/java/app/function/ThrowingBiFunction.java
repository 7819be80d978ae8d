package app.function;

/**
 * Function interface that throws a checked {@link Exception}.
 */
public interface ThrowingBiFunction<T1, T2, R> {

    /**
     * Two-argument function whose apply may throw any checked exception.
     */
    R apply(T1 t1, T2 t2) throws Exception;
}
