/*
 * Extends AtomicInteger for inherited atomic state and implements mm.a_2 with a final offer that
 * always throws UnsupportedOperationException.
 */
package app.rx;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AtomicFuseQueue<T> extends AtomicInteger implements mm.a_2<T> {
    private static final long serialVersionUID = -1001730202384742097L;

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
