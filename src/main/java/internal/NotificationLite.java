/*
 * Encodes observer events as plain objects so they can be queued or stored next to ordinary
 * values: the COMPLETE constant marks completion, ErrorNotification wraps a throwable,
 * DisposableNotification wraps a subscription handle, and any other object is an item. accept
 * decodes one such object and calls the matching Observer method, returning true only for the
 * terminal events.
 */
package internal;

import java.io.Serializable;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public enum NotificationLite {
    COMPLETE;

    @Override
    public final String toString() {
        return "NotificationLite.Complete";
    }

    public final static class ErrorNotification implements Serializable {

        public final Throwable throwable;

        public ErrorNotification(Throwable throwable) {
            this.throwable = throwable;
        }

        @Override
        public final boolean equals(Object o) {
            if (o instanceof ErrorNotification) {
                Throwable other = ((ErrorNotification) o).throwable;
                Throwable self = throwable;
                // Two notifications with null throwables count as equal; otherwise equality
                // follows the wrapped throwable.
                return self == other || self != null && self.equals(other);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return throwable.hashCode();
        }

        @Override
        public final String toString() {
            return "NotificationLite.Error[" + throwable + "]";
        }
    }

    public final static class DisposableNotification implements Serializable {

        public final Disposable disposable;

        public DisposableNotification(Disposable disposable) {
            this.disposable = disposable;
        }

        @Override
        public final String toString() {
            return "NotificationLite.Disposable[" + disposable + "]";
        }
    }

    /**
     * Returns true after onComplete or onError, so a replay loop can stop at a terminal event;
     * subscription handles and items return false.
     */
    public static <T> boolean accept(Object o, Observer<? super T> subject) {
        if (o == COMPLETE) {
            subject.onComplete();
            return true;
        }
        if (o instanceof ErrorNotification) {
            subject.onError(((ErrorNotification) o).throwable);
            return true;
        }
        if (o instanceof DisposableNotification) {
            // Passing the handle on is not terminal, so replay goes on.
            subject.onSubscribe(((DisposableNotification) o).disposable);
            return false;
        }
        // Any other object is taken as an item; the cast is unchecked, so an item of the wrong
        // type fails only inside the observer.
        @SuppressWarnings("unchecked")
        T value = (T) o;
        subject.onNext(value);
        return false;
    }
}
