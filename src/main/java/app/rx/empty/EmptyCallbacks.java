/*
 * Supplies shared callback objects: an action, a consumer and a runnable that do nothing, plus an
 * error consumer that forwards errors to the global RxJava error handler. Each is created once in
 * the static block and reused.
 */
package app.rx.empty;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public final class EmptyCallbacks {
    public static final ErrorReporter errorConsumer;

    public static final EmptyAction emptyAction;

    public static final EmptyConsumer emptyConsumer;

    public static final EmptyRunnable emptyRunnable;

    static {
        // Creation order has no effect, since none of these objects depends on another.
        emptyRunnable = new EmptyRunnable();
        emptyAction = new EmptyAction();
        emptyConsumer = new EmptyConsumer();
        errorConsumer = new ErrorReporter();
    }

    /**
     * Unlike the no-op callbacks below, errors are not dropped: each one is wrapped in
     * OnErrorNotImplementedException and passed to RxJavaPlugins.onError.
     */
    public final static class ErrorReporter implements Consumer<Throwable> {
        @Override
        public void accept(Throwable error) {
            RxJavaPlugins.onError(new OnErrorNotImplementedException(error));
        }
    }

    public final static class EmptyAction implements Action {
        public void run() {
        }

        /**
         * The fixed names make these shared no-ops easy to recognise when printed or logged.
         */
        public String toString() {
            return "EmptyAction";
        }
    }

    public final static class EmptyConsumer implements Consumer<Object> {
        /**
         * Accepts any value, including null, and ignores it.
         */
        public void accept(Object value) {
        }

        public String toString() {
            return "EmptyConsumer";
        }
    }

    public final static class EmptyRunnable implements Runnable {
        public void run() {
        }

        public String toString() {
            return "EmptyRunnable";
        }
    }

}
