/*
 * Holds the title overlay's show and hide animation state: six translationY animator properties,
 * two animator sets and two listeners. When an animation starts, the listeners show the active
 * titles and post UpdateAnimationState(true); when it ends, they post false. The hide listener
 * also makes the titles INVISIBLE at the end. A layout listener on the main title tracks the
 * lowest bottom edge it has reached while visible.
 */
package app.ui.overlay

import android.animation.Animator
import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import animation.AnimatorDelegate
import app.panel.event.OverlayEvent
import app.player4.showOrHide
import castmedia.BaseUiPanel
import com.au.aeonch.R
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory

class TitleAnimator(contentRootView: ViewGroup, private val eventBus: EventBusFactory) :
    BaseUiPanel(contentRootView), View.OnLayoutChangeListener {

    private val rootView = contentRootView

    /**
     * All six go through AnimatorDelegate with the property name translationY.
     */
    val mainTitleShowAnimator by AnimatorDelegate("translationY")
    val mainTitleHideAnimator by AnimatorDelegate("translationY")
    val subTitleTimeShowAnimator by AnimatorDelegate("translationY")
    val subTitleTimeHideAnimator by AnimatorDelegate("translationY")
    val subTitleChannelShowAnimator by AnimatorDelegate("translationY")
    val subTitleChannelHideAnimator by AnimatorDelegate("translationY")

    val mainTitle: TextView
        get() = rootView.findViewById(R.id.tv_main_title)

    val subTitleChannel: TextView
        get() = rootView.findViewById(R.id.tv_subTitle_channel)

    val subTitleTime: TextView
        get() = rootView.findViewById(R.id.tv_subtitle_time)

    /**
     * Starts with only mainTitle. The subtitle views are shown and hidden by the listeners only if
     * they are added to this list.
     */
    val activeViews = arrayListOf<View>(
        mainTitle
    )

    /**
     * Both sets are empty at construction. Being vars, they can be replaced with built sets.
     */
    var showAnimatorSet = AnimatorSet()
    var hideAnimatorSet = AnimatorSet()

    /**
     * This value never decreases, and only onLayoutChange raises it.
     */
    var maxBottom = Float.MIN_VALUE

    init {
        mainTitle.addOnLayoutChangeListener(this)
        contentRootView.id
    }

    fun showViews() {
        activeViews.forEach {
            it.showOrHide(View.VISIBLE)
        }
    }

    /**
     * Cancel does nothing here, but cancelling an Animator still calls onAnimationEnd afterwards,
     * so the false state is posted either way.
     */
    val showAnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            activeViews.forEach { it.clearAnimation() }
            eventBus.postEvent(OverlayEvent::class.java, OverlayEvent.UpdateAnimationState(false))
        }

        override fun onAnimationRepeat(animationt: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {
            showViews()
            eventBus.postEvent(OverlayEvent::class.java, OverlayEvent.UpdateAnimationState(true))
        }
    }

    /**
     * Same as showAnimatorListener, but hides the titles again at the end, so they are visible only while
     * the animation runs.
     */
    val hideAnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            activeViews.forEach { it.clearAnimation() }
            eventBus.postEvent(OverlayEvent::class.java, OverlayEvent.UpdateAnimationState(false))
            activeViews.forEach {
                it.showOrHide(View.INVISIBLE)
            }
        }

        override fun onAnimationRepeat(animationt: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {
            showViews()
            eventBus.postEvent(OverlayEvent::class.java, OverlayEvent.UpdateAnimationState(true))
        }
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
        // Only a visible view counts. Its bottom in the parent is top plus height, and maxBottom
        // keeps the largest one seen. Example: a layout at top 40 with height 60 gives 100; a
        // later one at top 30 with height 50 gives 80, so maxBottom stays 100.
        if (v?.visibility == View.VISIBLE) {
            val h = v.top.toFloat() + v.height
            maxBottom = if (maxBottom < h) h else maxBottom
        }
    }
}
