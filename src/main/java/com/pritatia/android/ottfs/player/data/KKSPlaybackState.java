/*
 * Four playback states: IDLE, BUFFERING, READY and ENDED.
 */
package com.pritatia.android.ottfs.player.data;

public enum KKSPlaybackState {
    IDLE,
    BUFFERING,
    READY,
    ENDED,
}
