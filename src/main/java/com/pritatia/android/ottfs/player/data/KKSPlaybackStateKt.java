package com.pritatia.android.ottfs.player.data;

import static com.google.android.exoplayer2.Player.STATE_BUFFERING;
import static com.google.android.exoplayer2.Player.STATE_ENDED;
import static com.google.android.exoplayer2.Player.STATE_READY;

public final class KKSPlaybackStateKt {
    /**
     * The input is an ExoPlayer Player.STATE_* value, whatever the parameter name says. STATE_IDLE
     * and unknown codes both give IDLE, so they cannot be told apart.
     */
    public static final KKSPlaybackState toKKSPlaybackState(int kksPlaybackState) {
        KKSPlaybackState v;
        switch (kksPlaybackState) {
            case STATE_BUFFERING: {
                v = KKSPlaybackState.BUFFERING;
                break;
            }
            case STATE_READY: {
                v = KKSPlaybackState.READY;
                break;
            }
            case STATE_ENDED: {
                v = KKSPlaybackState.ENDED;
                break;
            }
            default: {
                v = KKSPlaybackState.IDLE;
            }
        }
        return v;
    }
}
