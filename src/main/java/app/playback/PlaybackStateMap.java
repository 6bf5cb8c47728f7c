/*
 * Builds a lookup table from playback-state enum ordinals to small case numbers, filled once when
 * the class is loaded.
 */
package app.playback;

import com.pritatia.android.ottfs.player.data.KKSPlaybackState;
import com.pritatia.android.paas.player.common.PaaSContract;

public final class PlaybackStateMap {
    /**
     * Sized to the enum so every ordinal is a valid index. IDLE, READY, ENDED and BUFFERING map to
     * 1 to 4, and any other state keeps 0.
     */
    public static final int[] $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackState = new int[KKSPlaybackState.values().length];

    static {
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackState[KKSPlaybackState.IDLE.ordinal()] = 1;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackState[KKSPlaybackState.READY.ordinal()] = 2;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackState[KKSPlaybackState.ENDED.ordinal()] = 3;
        $SwitchMap$com$pritatia$android$ottfs$player$data$KKSPlaybackState[KKSPlaybackState.BUFFERING.ordinal()] = 4;
        PaaSContract.View.ViewType.values();
        PaaSContract.View.ViewType.values();
    }
}
