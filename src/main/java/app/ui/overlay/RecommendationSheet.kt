/*
 * Wraps the root view in a BottomSheetBehavior and reports on it. Sheet state changes go to
 * recommendationListener. Layouts of the root and of the recommendation panel are posted as height
 * updates. When pendingFocus is set, the panel's next layout requests focus once instead of
 * reporting its height.
 */
package app.ui.overlay

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.panel.event.RecommendationPanelAction
import castmedia.BaseUiPanel
import com.au.aeonch.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory
import com.pritatia.android.paas.player.common.callback.RecommendationEventListener

internal class RecommendationSheet(contentRootView: ViewGroup, private val eventBus: EventBusFactory) :
    BaseUiPanel(contentRootView), View.OnLayoutChangeListener {

    private val context: Context = contentRootView.context

    /**
     * Read once at construction; onLayoutChange matches the root by this id.
     */
    private val containerId = contentRootView.id
    private val bottomSheetBehavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(contentRootView)
    val recommendationPanel: FrameLayout
        get() = (container as ViewGroup).findViewById(R.id.fl_recommendaion_panle)

    // When set, the next layout of the recommendation panel requests focus instead of reporting its height
    var pendingFocus = false
        set(value) {
            field = value
            if (value) {
                // Register again in case an earlier focus request removed the listener
                recommendationPanel.removeOnLayoutChangeListener(this)
                recommendationPanel.addOnLayoutChangeListener(this)
            }
        }

    var recommendationListener: RecommendationEventListener? = null

    init {
        bottomSheetBehavior.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // State changes are dropped while no listener is set. The new state is passed on
                // as the BottomSheetBehavior state int.
                recommendationListener?.onRecommendationPanelStateChanged(newState)
            }
        })

        // Both views report to the same handler, which tells them apart by id.
        contentRootView.addOnLayoutChangeListener(this)
        recommendationPanel.addOnLayoutChangeListener(this)
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        if (v == null) return
        when (v.id) {
            containerId -> {
                // The height is read from the view after layout. For example, a root laid out 360
                // pixels tall posts UpdatePlayerPanelHeight(360).
                eventBus.postEvent(RecommendationPanelAction::class.java, RecommendationPanelAction.UpdatePlayerPanelHeight(v.height))
            }
            R.id.fl_recommendaion_panle -> {
                if (pendingFocus) {
                    // After this, later panel layouts no longer post UpdateRecommendPanelHeight
                    // until pendingFocus is set again; only the container height keeps being reported.
                    recommendationPanel.removeOnLayoutChangeListener(this)
                    // The listener is removed before requestFocus. pendingFocus is cleared
                    // afterwards through its setter, which only stores the value when given false.
                    recommendationPanel.requestFocus()
                    pendingFocus = false
                } else {
                    eventBus.postEvent(RecommendationPanelAction::class.java, RecommendationPanelAction.UpdateRecommendPanelHeight(v.height))
                }
            }
        }
    }
}
