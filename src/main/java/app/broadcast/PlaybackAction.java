/*
 * Names two playback commands, PLAY and PAUSE, with ordinals 0 and 1.
 */
package app.broadcast;

public enum PlaybackAction {
    PLAY, PAUSE
}
