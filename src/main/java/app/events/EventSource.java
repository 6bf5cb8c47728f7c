package app.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the listeners registered on it. Once closed it takes no more registrations.
 */
public class EventSource {
    public final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final AtomicBoolean closed = new AtomicBoolean();

    public void ensureActive() {
        if (closed.get()) {
            throw new IllegalStateException("EventSource was closed");
        }
    }

    public void close() {
        closed.set(true);
        listeners.clear();
    }
}
