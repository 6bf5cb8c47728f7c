/*
 * Adds an element count and RxJava disposal to the queue contract.
 */
package queue;

import io.reactivex.disposables.Disposable;

public interface SizedQueue<T> extends Disposable, Queue<Object> {
    int size();
}
