/*
 * Queue that always reports empty, returns null from poll and refuses offer; its two constants
 * differ only in isDisposed, where INSTANCE reports true and NEVER false.
 */
package rx.disposables;

import queue.SizedQueue;

public enum EmptyDisposable implements SizedQueue<Object> {
    INSTANCE,
    NEVER;

    @Override // queue.SizedQueue
    public final boolean isEmpty() {
        return true;
    }

    @Override // queue.SizedQueue
    public final boolean offer(Object obj) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final Object poll() {
        return null;
    }

    @Override // queue.SizedQueue
    public final int size() {
        return 0;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean isDisposed() {
        return this == INSTANCE;
    }

    @Override
    public final void clear() {
    }
}
