package app.queue;

import rx.disposables.Disposable;

/**
 * A {@link BoundedQueue} that is also a {@link Disposable}.
 * @param <T> the element type of the queue
 */
public interface ExtendedQueue<T> extends BoundedQueue<T>, Disposable {
}
