package app.queue;

/**
 * A simple queue interface with methods to offer and poll items plus a clear method.
 *
 * @param <T> the element type of the queue
 */
public interface Queue<T> {
    /**
     * Offer an item to this queue.
     * @param t the item to offer
     */
    boolean offer(T t);

    /**
     * Poll the next value.
     */
    T poll() throws Exception;

    /**
     * Clears the queue.
     */
    void clear();

    /**
     * Returns true if the queue is empty.
     * @return true if the queue is empty
     */
    boolean isEmpty();

}
