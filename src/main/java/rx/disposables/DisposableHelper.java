/*
 * Uses the DISPOSED constant as an end marker in AtomicReference fields: a reference holding it
 * counts as disposed, and DISPOSED itself reports disposed and ignores dispose.
 */
package rx.disposables;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.ProtocolViolationException;
import io.reactivex.plugins.RxJavaPlugins;

public enum DisposableHelper implements Disposable {
    DISPOSED;

    public static void disposeReference(AtomicReference atomicReference) {
        Disposable disposable = (Disposable) atomicReference.get();
        DisposableHelper disposableHelper = DISPOSED;
        if (disposable != disposableHelper) {
            // getAndSet hands the old value to exactly one caller, so racing calls dispose it at
            // most once.
            Disposable andSet = (Disposable) atomicReference.getAndSet(disposableHelper);
            if (andSet != disposableHelper && andSet != null) {
                andSet.dispose();
            }
        }
    }

    public static boolean setOnce(AtomicReference<Disposable> atomicReference, Disposable disposable) {
        Objects.requireNonNull(disposable, "d is null");
        // A failed swap followed by a null read means the slot was just cleared, so the loop tries
        // again.
        while (!atomicReference.compareAndSet(null, disposable)) {
            if (atomicReference.get() != null) {
                disposable.dispose();
                // A slot already holding DISPOSED refuses quietly, while any other existing value
                // also reports a ProtocolViolationException to RxJavaPlugins; the new disposable
                // is disposed either way.
                if (atomicReference.get() == DISPOSED) {
                    return false;
                }
                RxJavaPlugins.onError(new ProtocolViolationException("Disposable already set!"));
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only when the current value is null and the next is not; when a current value
     * is already set, next is disposed.
     */
    public static boolean validate(Disposable disposable, Disposable disposable2) {
        if (disposable2 == null) {
            RxJavaPlugins.onError(new NullPointerException("next is null"));
            return false;
        }
        if (disposable != null) {
            disposable2.dispose();
            RxJavaPlugins.onError(new ProtocolViolationException("Disposable already set!"));
            return false;
        }
        return true;
    }

    @Override // Disposable
    public final void dispose() {
    }

    @Override
    public final boolean isDisposed() {
        return true;
    }
}
