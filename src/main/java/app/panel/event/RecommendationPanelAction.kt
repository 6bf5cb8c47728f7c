/*
 * Defines the closed set of bus events that a recommendation panel reacts to. Singleton objects
 * carry plain commands, and data classes carry a value such as a listener, a view id, a height or
 * a visibility flag. Because the class is sealed, a `when` over these events can be checked for
 * exhaustiveness.
 */
package app.panel.event

import event.BusEvent
import com.pritatia.android.paas.player.common.callback.RecommendationEventListener

sealed class RecommendationPanelAction : BusEvent() {

    object ResetRecommendation : RecommendationPanelAction()
    object ShowRecommendationPanel : RecommendationPanelAction()
    data class OnInflateRecommendationViewResult(val result: Boolean) : RecommendationPanelAction()
    object HideRecommendationPanel : RecommendationPanelAction()
    data class SetRecommendationListener(
        val recommendationEventListener: RecommendationEventListener?
    ) : RecommendationPanelAction()

    data class SetRecommendationViewId(val viewId: Int) : RecommendationPanelAction()
    object ClearRecommendation : RecommendationPanelAction()
    data class UpdatePlayerPanelHeight(val height: Int) : RecommendationPanelAction()
    data class UpdateRecommendPanelHeight(val height: Int) : RecommendationPanelAction()
    data class UpdateRecommendationPanelVisible(val visible: Boolean) : RecommendationPanelAction()
}
