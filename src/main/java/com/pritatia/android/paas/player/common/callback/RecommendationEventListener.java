/*
 * Callback receiving the recommendation panel's new state as an integer.
 */
package com.pritatia.android.paas.player.common.callback;

public interface RecommendationEventListener {

    void onRecommendationPanelStateChanged(int panelState);
}
