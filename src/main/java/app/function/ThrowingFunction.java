package app.function;

/**
 * Function interface that throws a checked {@link Exception}.
 */
public interface ThrowingFunction<T, R> {

    /**
     * Like Function, but apply may throw any checked exception.
     */
    R apply(T t) throws Exception;
}
