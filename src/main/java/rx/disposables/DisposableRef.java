/*
 * Atomic slot holding one Disposable that can be swapped and disposed; once disposed it keeps
 * DISPOSED and turns away later values.
 */
package rx.disposables;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

public final class DisposableRef extends AtomicReference<Disposable> implements Disposable {
    public DisposableRef() {
    }

    public DisposableRef(DisposableRef disposableRef) {
        // Stores the given DisposableRef itself as the held Disposable, using lazySet.
        lazySet(disposableRef);
    }

    /**
     * Swaps in the new value without disposing the old one; if the slot is already disposed, the
     * new value is disposed instead, and a null is simply ignored.
     */
    public final void replace(Disposable disposable) {
        while (true) {
            Disposable current = get();
            if (current != DisposableHelper.DISPOSED) {
                boolean swapped;
                while (!(swapped = compareAndSet(current, disposable))) {
                    // Another thread changed the value: re-read it
                    if (get() != current) {
                        break;
                    }
                }
                if (swapped) {
                    return;
                }
                continue;
            }
            if (disposable != null) {
                disposable.dispose();
            }
            return;
        }
    }

    @Override // Disposable
    public final void dispose() {
        DisposableHelper.disposeReference(this);
    }

    @Override
    public final boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
