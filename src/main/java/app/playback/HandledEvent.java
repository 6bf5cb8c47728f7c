/*
 * Wraps a player model as a payload, together with an active flag that starts true.
 */
package app.playback;

import player.PaaSModel;

public final class HandledEvent {
    public final Object payload;
    public boolean active;

    public HandledEvent(PaaSModel payload) {
        this.payload = payload;
        this.active = true;
    }
}
