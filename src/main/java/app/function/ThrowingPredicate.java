package app.function;

/**
 * Function interface that throws a checked {@link Exception}.
 */
public interface ThrowingPredicate<T> {

	/**
	 * Like Predicate, but test may throw any checked exception.
	 */
	boolean test(T t) throws Exception;
}
