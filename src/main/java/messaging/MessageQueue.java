package messaging;

/**
 * A queue of messages handed from a producer to a consumer. offer returns false when the queue
 * is full; poll returns null when it is empty.
 */
public interface MessageQueue<E> {
    boolean offer(E message);

    E poll();

    boolean isEmpty();

    void clear();
}
