package app.function;

/**
 * Function interface that throws a checked {@link Exception}.
 */
public interface ThrowingConsumer<T> {

	/**
	 * Like Consumer, but accept may throw any checked exception.
	 */
	void accept(T t) throws Exception;
}
