/*
 * Minimal queue contract: offer an element, poll one off, check emptiness, clear.
 */
package queue;

public interface Queue<T> {
    boolean offer(T p0);
    T poll();
    boolean isEmpty();
    void clear();
}
