/*
 * Gathers Disposables so a single dispose releases them all. The volatile disposed flag is checked
 * once without locking and again inside synchronized(this), so calls after disposal skip the lock,
 * and the list is built lazily on the first add. Disposal is final: afterwards add disposes what
 * it is given and returns false, and delete and remove return false.
 */
package rx.disposables;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class CompositeDisposable implements Disposable, DisposableContainer {
    /**
     * Null until the first add, and set back to null by dispose.
     */
    public LinkedList disposables;
    public volatile boolean disposed;

    @Override // DisposableContainer
    public final boolean add(Disposable disposable) {
        if (!this.disposed) {
            synchronized (this) {
                if (!this.disposed) {
                    LinkedList linkedList = this.disposables;
                    if (linkedList == null) {
                        linkedList = new LinkedList();
                        this.disposables = linkedList;
                    }
                    linkedList.add(disposable);
                    return true;
                }
            }
        }
        // Reached when the container was disposed before or during the locked check; the item is
        // disposed rather than dropped.
        disposable.dispose();
        return false;
    }

    @Override // DisposableContainer
    public final boolean delete(Disposable disposable) {
        Objects.requireNonNull(disposable, "Disposable item is null");
        if (this.disposed) {
            return false;
        }
        synchronized (this) {
            if (this.disposed) {
                return false;
            }
            LinkedList linkedList = this.disposables;
            // LinkedList.remove drops only the first equal entry, so an item added twice needs two
            // deletes.
            if (linkedList != null && linkedList.remove(disposable)) {
                return true;
            }
            return false;
        }
    }

    @Override // DisposableContainer
    public final boolean remove(Disposable disposable) {
        if (!delete(disposable)) {
            return false;
        }
        // Only an item that delete actually removed gets disposed.
        disposable.dispose();
        return true;
    }

    @Override
    public final boolean isDisposed() {
        return this.disposed;
    }

    @Override // Disposable
    public final void dispose() {
        if (this.disposed) {
            return;
        }
        ArrayList arrayList = null;
        List list;
        synchronized (this) {
            if (this.disposed) {
                return;
            }
            this.disposed = true;
            list = this.disposables;
            // The list is detached under the lock but its items are disposed after the lock is
            // released, so their dispose calls run without holding this monitor.
            this.disposables = null;
        }
        if (list == null) {
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            try {
                ((Disposable) it.next()).dispose();
            } catch (Throwable th) {
                // Fatal errors are rethrown at once; other failures are gathered so every
                // remaining item still gets disposed.
                Exceptions.throwIfFatal(th);
                if (arrayList == null) {
                    arrayList = new ArrayList();
                }
                arrayList.add(th);
            }
        }
        if (arrayList != null) {
            // One failure is rethrown through wrapOrThrow; two or more travel together in a
            // CompositeException.
            if (arrayList.size() == 1) {
                throw ExceptionHelper.wrapOrThrow((Throwable) arrayList.get(0));
            }
            throw new CompositeException(arrayList);
        }
    }
}
