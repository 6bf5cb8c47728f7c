/*
 * Click callbacks: episode navigation returns a PremiumExtra; a player-view tap reports controller
 * visibility.
 */
package com.pritatia.android.paas.player.common.callback;

import com.pritatia.android.paas.player.common.PremiumExtra;

public interface PlayerControllerEventListener {

    PremiumExtra onClickPreviousEpisode();

    PremiumExtra onClickNextEpisode();

    void onClickPlayerView(boolean isShowController);
}
