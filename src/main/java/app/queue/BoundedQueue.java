package app.queue;

/**
 * A {@link Queue} with an additional int-based operation.
 *
 * @param <T> the element type of the queue
 */
public interface BoundedQueue<T> extends Queue<T> {

    /**
     * Takes the queue length; the result's meaning is up to implementations.
     */
    int evict(int queueLength);
}
