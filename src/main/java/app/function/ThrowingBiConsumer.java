/*
 * Generic interface over two type parameters that declares no methods.
 */
package app.function;

public interface ThrowingBiConsumer<T1, T2> {
}
