/*
 * Reacts to OverlayEvent messages on the event bus by showing or hiding the overlay titles held by
 * a TitleAnimator and by updating their text. The subscription is created during construction, but
 * every branch reads the lateinit uiView, so uiView must be assigned before the bus delivers the
 * first OverlayEvent. Show and hide each build an AnimatorSet from the per-title animators stored
 * on uiView and swap it into uiView, so uiView holds the running sets between events. The subtitle
 * updates add to activeViews, the list that the show and hide paths animate.
 */
package app.player.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory
import io.reactivex.disposables.Disposable
import app.panel.event.OverlayEvent
import app.ui.overlay.TitleAnimator
import app.player4.showOrHide

class ControlsAnimator(
        container: ViewGroup,
        val eventBus: EventBusFactory
) {
    /**
     * The Disposable is kept on the instance so the owner can stop event handling by disposing it.
     */
    val subscription: Disposable = eventBus.observeEvent(OverlayEvent::class.java).subscribe consumer@{
        when (it) {
            is OverlayEvent.ShowOverlayPanel -> {
                // With animation off, the titles are shown at once and no animator state is
                // touched.
                if (!it.animation) {
                    uiView.showViews()
                    return@consumer
                }

                val view = uiView
                // A show that is already in progress is left to finish rather than restarted.
                if (view.showAnimatorSet.isRunning) return@consumer
                // Nothing to slide in when every title is already visible
                if (view.activeViews.all { v -> v.visibility == View.VISIBLE }) return@consumer

                val animators = ArrayList<ObjectAnimator>()
                // Each title slides from -maxBottom to 0. For example, a maxBottom of 40
                // gives -40 to 0.
                val startY = -view.maxBottom
                for (target in view.activeViews) {
                    // The shared animator for each title gets this title as its target and fresh
                    // start and end values. Views in activeViews that are not one of the three
                    // titles are skipped.
                    val animator = when (target) {
                        view.mainTitle -> view.mainTitleShowAnimator.apply {
                            setTarget(view.mainTitle)
                            setFloatValues(startY, 0f)
                        }
                        view.subTitleTime -> view.subTitleTimeShowAnimator.apply {
                            setTarget(view.subTitleTime)
                            setFloatValues(startY, 0f)
                        }
                        view.subTitleChannel -> view.subTitleChannelShowAnimator.apply {
                            setTarget(view.subTitleChannel)
                            setFloatValues(startY, 0f)
                        }
                        else -> continue
                    }
                    animators.add(animator)
                }
                if (animators.isNotEmpty()) {
                    // The old set is cancelled and loses its listeners before the new one replaces
                    // it, so only the new set reports to showAnimatorListener.
                    view.showAnimatorSet.cancel()
                    view.showAnimatorSet.removeAllListeners()
                    val set = AnimatorSet()
                    set.addListener(view.showAnimatorListener)
                    view.showAnimatorSet = set
                    set.playTogether(*animators.toTypedArray())
                }
                // When no active view matched a title, the set from the previous show is started
                // again unchanged.
                view.showAnimatorSet.start()
            }
            is OverlayEvent.HideOverlayPanel -> {
                if (!it.animation) {
                    // Without animation, each view in activeViews is hidden at once and the hide
                    // animator set is not touched.
                    uiView.activeViews.forEach { v -> v.showOrHide(View.INVISIBLE) }
                    return@consumer
                }

                val view = uiView
                // A hide that is already in progress is left to finish.
                if (view.hideAnimatorSet.isRunning) return@consumer
                // Only slide out when every title is currently visible
                if (!view.activeViews.all { v -> v.visibility == View.VISIBLE }) return@consumer

                val animators = ArrayList<ObjectAnimator>()
                // This is the reverse of the show path: 0 to -maxBottom.
                val endY = -view.maxBottom
                for (target in view.activeViews) {
                    val animator = when (target) {
                        view.mainTitle -> view.mainTitleHideAnimator.apply {
                            setTarget(view.mainTitle)
                            setFloatValues(0f, endY)
                        }
                        view.subTitleTime -> view.subTitleTimeHideAnimator.apply {
                            setTarget(view.subTitleTime)
                            setFloatValues(0f, endY)
                        }
                        view.subTitleChannel -> view.subTitleChannelHideAnimator.apply {
                            setTarget(view.subTitleChannel)
                            setFloatValues(0f, endY)
                        }
                        else -> continue
                    }
                    animators.add(animator)
                }
                if (animators.isNotEmpty()) {
                    // As on the show path, the replaced set is cancelled and detached so that only
                    // the new set calls hideAnimatorListener.
                    view.hideAnimatorSet.cancel()
                    view.hideAnimatorSet.removeAllListeners()
                    val set = AnimatorSet()
                    set.addListener(view.hideAnimatorListener)
                    view.hideAnimatorSet = set
                    set.playTogether(*animators.toTypedArray())
                }
                view.hideAnimatorSet.start()
            }
            is OverlayEvent.UpdateMainTitle -> {
                // The main title gets its text and is made visible, but it is not added to
                // activeViews here.
                val title = uiView.mainTitle
                title.text = it.text
                title.visibility = View.VISIBLE
            }
            is OverlayEvent.UpdateSubTitleTime -> {
                val view = uiView
                val title = view.subTitleTime
                title.text = it.text
                // The contains check means only the first update of this subtitle makes it
                // visible, adds it to activeViews and registers uiView as its layout listener.
                // Later updates only change the text.
                if (!view.activeViews.contains(title)) {
                    title.visibility = View.VISIBLE
                    view.activeViews.add(title)
                    title.addOnLayoutChangeListener(view)
                }
            }
            is OverlayEvent.UpdateSubTitleChannel -> {
                val view = uiView
                val title = view.subTitleChannel
                title.text = it.text
                // This follows the same rule as the time subtitle: the setup happens only on the
                // first update.
                if (!view.activeViews.contains(title)) {
                    title.visibility = View.VISIBLE
                    view.activeViews.add(title)
                    title.addOnLayoutChangeListener(view)
                }
            }
            else -> return@consumer
        }
    }

    lateinit var uiView: TitleAnimator
}
