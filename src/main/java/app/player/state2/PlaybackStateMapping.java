/*
 * Maps playback-state ordinals to switch case numbers: IDLE to 1 and READY to 2. Every other state
 * stays 0.
 */
package app.player.state2;

import com.pritatia.android.ottfs.player.data.KKSPlaybackState;

public final class PlaybackStateMapping {
    /**
     * Sized by the enum's value count, so every state's ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackState = new int[KKSPlaybackState.values().length];

    static {
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackState[KKSPlaybackState.IDLE.ordinal()] = 1;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackState[KKSPlaybackState.READY.ordinal()] = 2;
    }
}
