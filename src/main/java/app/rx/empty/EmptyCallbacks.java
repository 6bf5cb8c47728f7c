package app.rx.empty;

import ua.b_2;

public final class EmptyCallbacks {
    public static final ErrorReporter errorConsumer;

    public static final EmptyAction emptyAction;

    public static final EmptyConsumer emptyConsumer;

    public static final EmptyRunnable emptyRunnable;

    static {
        // All four are stateless, so one shared instance of each can serve every subscriber.
        emptyRunnable = new EmptyRunnable();
        emptyAction = new EmptyAction();
        emptyConsumer = new EmptyConsumer();
        errorConsumer = new ErrorReporter();
    }

    /**
     * Unlike the no-op callbacks below, errors are not dropped: each one is wrapped in ta.b_2 and
     * passed to db.a_2.b.
     */
    public final static class ErrorReporter implements b_2<Throwable> {
        @Override
        public void accept(Throwable error) {
            db.a_2.b(new ta.b_2(error));
        }
    }

    public final static class EmptyAction implements ua.a_2 {
        public void run() {
        }

        /**
         * A fixed name keeps this no-op recognisable when printed.
         */
        public String toString() {
            return "EmptyAction";
        }
    }

    public final static class EmptyConsumer implements b_2<Object> {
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
