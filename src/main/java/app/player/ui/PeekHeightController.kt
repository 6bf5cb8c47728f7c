/*
 * Loads the collapsed peek height in pixels for the recommendation panel from resources. It then
 * hands every RecommendationPanelAction from the bus to a PeekHeightListener built around this
 * controller, which gives the listener access to the offsets and uiView.
 */
package app.player.ui

import android.widget.LinearLayout
import com.au.aeonch.R
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory
import app.panel.event.RecommendationPanelAction
import app.ui.overlay.RecommendationSheet

class PeekHeightController(
        container: LinearLayout,
        val eventBus: EventBusFactory
) {
    var previousOffset = Int.MIN_VALUE
    var currentOffset = Int.MIN_VALUE
    var peekHeight = Int.MIN_VALUE

    internal lateinit var uiView: RecommendationSheet

    init {
        val context = container.context
        peekHeight = context.resources.getDimensionPixelOffset(R.dimen.peek_height_recommendation_panel_collapsed)

        eventBus.observeEvent(RecommendationPanelAction::class.java)
                .subscribe(PeekHeightListener(this))

    }
}
