/*
 * Implements mm.a_2 with a final offer that always throws UnsupportedOperationException.
 */
package app.rx;

public abstract class NoOfferQueue<T> implements mm.a_2<T> {
    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
