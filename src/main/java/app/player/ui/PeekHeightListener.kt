package app.player.ui

import app.panel.event.RecommendationPanelAction
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.functions.Consumer

/**
 * Keeps the collapsed height of the player panel's bottom sheet in step with its layout: whenever
 * the panel or its recommendation panel reports a new height, the sheet peeks with the player
 * controls shown and only the controller's peekHeight of the recommendation panel visible. The
 * behaviour is touched only when that offset differs from the one applied last.
 */
internal class PeekHeightListener(private val controller: PeekHeightController) : Consumer<RecommendationPanelAction> {
    override fun accept(action: RecommendationPanelAction) {
        if (action !is RecommendationPanelAction.UpdatePlayerPanelHeight &&
            action !is RecommendationPanelAction.UpdateRecommendPanelHeight
        ) return
        with(controller) {
            val sheet = uiView
            currentOffset = sheet.container.height - sheet.recommendationPanel.height + peekHeight
            if (currentOffset == previousOffset) return
            previousOffset = currentOffset
            BottomSheetBehavior.from(sheet.container).peekHeight = currentOffset
        }
    }
}
