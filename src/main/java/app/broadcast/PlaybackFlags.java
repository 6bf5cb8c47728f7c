/*
 * Mutable playing and buffering flags, both false until set, plus an untyped listener list.
 */
package app.broadcast;

import java.util.ArrayList;

public final class PlaybackFlags {

    public boolean playing;
    public boolean buffering;

    public final ArrayList listeners = new ArrayList<>();
}
