/*
 * The static block gives four KKSPlaybackState constants case numbers by ordinal: IDLE 1, READY 2,
 * ENDED 3, BUFFERING 4. Any other constant keeps 0, so a switch that uses this table falls to its
 * default for it.
 */
package app.player.state;

import com.pritatia.android.ottfs.player.data.KKSPlaybackState;

// Ordinal lookup table used by switches over KKSPlaybackState.
public final class PlaybackStateMapping {
    public static final int[] $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackState = new int[KKSPlaybackState.values().length];

    static {
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackState[KKSPlaybackState.IDLE.ordinal()] = 1;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackState[KKSPlaybackState.READY.ordinal()] = 2;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackState[KKSPlaybackState.ENDED.ordinal()] = 3;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackState[KKSPlaybackState.BUFFERING.ordinal()] = 4;
    }
}
