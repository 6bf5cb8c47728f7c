/*
 * Registers itself on construction: it calls ensureActive on the given EventSource, then adds
 * itself to that source's listeners.
 */
package app.registry;

import androidx.annotation.NonNull;

import java.util.HashMap;

import app.events.EventSource;

public final class ListenerRegistration {

    public ListenerRegistration(@NonNull EventSource listenable) {
        // The map is created and discarded.
        new HashMap<>();
        listenable.ensureActive();
        listenable.listeners.add(this);
    }
}
