/*
 * Drives a slide-out version panel made of a background view and a RecyclerView of versions.
 * Clicking an unselected row posts SettingPanelEvent.OnClick on the event bus. Both views report
 * layout changes to the panel: the background's width sets the slide distance, and a recycler
 * layout can take a deferred focus request. animateHide slides both views right and then hides
 * them; a hide that cannot run yet is stored in pendingHide and replayed by PanelAnimatorListener
 * when the current animation ends.
 */
package app.ui.overlay

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animation.AnimatorDelegate
import app.panel.event.SettingPanelEvent
import app.player4.showOrHide
import app.version2.VersionAdapter
import castmedia.BaseUiPanel
import com.au.aeonch.R
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory

class VersionPanel(
    container: ViewGroup,
    private val eventBus: EventBusFactory
) : BaseUiPanel(container), View.OnLayoutChangeListener {

    /**
     * Set only when animateHide had to skip while the container held an animation;
     * PanelAnimatorListener retries the hide once.
     */
    private var pendingHide = false

    /**
     * When true, the next recycler layout requests focus and clears the flag; animateHide clears
     * it so a hiding panel takes no focus.
     */
    internal var focusPending = false

    internal val adapter = VersionAdapter()

    /**
     * Starts at Float.MIN_VALUE, the smallest positive float, and only grows, because
     * onLayoutChange keeps the widest background seen.
     */
    internal var panelWidth = Float.MIN_VALUE

    internal var initialAnimatorSet = AnimatorSet()

    private var animatorSet = AnimatorSet()

    internal val showBackgroundAnimator: ObjectAnimator by AnimatorDelegate("translationX")

    private val hideBackgroundAnimator: ObjectAnimator by AnimatorDelegate("translationX")

    internal val showRecyclerAnimator: ObjectAnimator by AnimatorDelegate("translationX")

    private val hideRecyclerAnimator: ObjectAnimator by AnimatorDelegate("translationX")

    internal val animatorListener = PanelAnimatorListener(this)

    /**
     * Attached only to the hide set built in animateHide: when the slide-out ends, hideViews runs
     * and the container's animation is cleared.
     */
    private val endListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
            hideViews()
            container.clearAnimation()
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationRepeat(animator: Animator) {
        }
    }

    /**
     * Declared before the init block because Kotlin runs initializers in order, and hideViews in
     * init iterates this list.
     */
    val panelViews = arrayListOf(
        getBackgroundView(),
        getRecyclerView(),
    )

    init {
        hideViews()

        container.findViewById<RecyclerView>(R.id.rv_version_list).apply {
            layoutManager = LinearLayoutManager(container.context, RecyclerView.VERTICAL, false)
            adapter = this@VersionPanel.adapter.apply {
                // A click on the row that is already selected posts nothing.
                onItemClick = {
                    if (!it.selected) {
                        eventBus.postEvent(
                            SettingPanelEvent::class.java,
                            SettingPanelEvent.OnClick(it)
                        )
                    }
                }
            }
            addOnLayoutChangeListener(this@VersionPanel)
        }

        getBackgroundView().addOnLayoutChangeListener(this)
        container.id
    }

    internal fun getBackgroundView() =
        container.findViewById<View>(R.id.v_version_panel_background)

    internal fun getRecyclerView() =
        container.findViewById<RecyclerView>(R.id.rv_version_list)

    fun hideViews() = with(container) {
        panelViews.forEach { it.showOrHide(View.GONE) }
    }

    internal fun animateHide() {
        // Skips when a hide set is running or any panel view is not visible.
        if (animatorSet.isRunning || !panelViews.all { it.isVisible }) {
            pendingHide = container.animation != null
            return
        }

        focusPending = false

        // Each view gets its own animator moving translationX from 0 to panelWidth; for example, a
        // 320 px background slides 320 px to the right, fully out.
        mutableListOf<ObjectAnimator>().run {
            panelViews.forEach {
                when (it) {
                    getBackgroundView() -> add(hideBackgroundAnimator.apply {
                        target = getBackgroundView()
                        setFloatValues(0F, panelWidth)
                    })
                    getRecyclerView() -> add(hideRecyclerAnimator.apply {
                        target = getRecyclerView()
                        setFloatValues(0F, panelWidth)
                    })
                }
            }

            if (this.isNotEmpty()) {
                // The old set is cancelled and loses its listeners before a new one is built, so
                // its end callback cannot fire for this run.
                animatorSet.cancel()
                animatorSet.removeAllListeners()
                animatorSet = AnimatorSet().apply {
                    addListener(endListener)
                }

                animatorSet.playTogether(*toTypedArray())
            }
        }
        animatorSet.start()
    }

    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        view?.let {
            // Background layouts only update panelWidth; any other view, here the recycler, may
            // take the pending focus.
            if (view == getBackgroundView()) {
                // The widest background width seen is used as the slide distance
                panelWidth = view.width.toFloat().coerceAtLeast(panelWidth)
                return
            }

            if (focusPending) {
                focusPending = false
                view.requestFocus()
            }
        }
    }

    /**
     * Start makes both panel views visible; end clears each view's animation and replays a hide
     * that animateHide deferred.
     */
    class PanelAnimatorListener(private val panel: VersionPanel) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            panel.panelViews.forEach { it.showOrHide(View.VISIBLE) }
        }

        override fun onAnimationEnd(animator: Animator) {
            panel.panelViews.forEach { it.clearAnimation() }

            if (panel.pendingHide) {
                panel.pendingHide = false
                panel.animateHide()
            }
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationRepeat(animator: Animator) {
        }
    }
}
