/*
 * Runs the end-roll panel that offers the next video with a countdown, driven by PlayerUiAction
 * events from the event bus. Data events fill the title, image and countdown text. Dismiss shows
 * the panel's hideable views, focuses the play-now background and starts a one-second Rx countdown
 * unless one is already held in countdownTimer. Reveal and OnClick dispose that countdown, clear
 * it so the next Dismiss can start a fresh one, and hide the views. uiView is lateinit and must be
 * assigned before any handled event arrives.
 */
package app.player.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.events.EventSender
import app.events.PlaybackEventsHandler
import app.panel.event.PlayerUiAction
import app.player4.showOrHide
import app.ui.overlay.EndRollPanel
import com.au.aeonch.R
import com.bumptech.glide.Glide
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory
import com.pritatia.android.paas.player.common.data.Content
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class EndRollController(group: ViewGroup, val eventBus: EventBusFactory) {
    /**
     * Used both as the text shown before ticking begins and, parsed to Long, as the number of
     * ticks, so it must stay a numeric string.
     */
    val defaultCountdown = "10"
    /**
     * Holds the running countdown's Disposable; firstArg being null is what lets Dismiss start a
     * new countdown.
     */
    val countdownTimer = Binding()
    val context: Context = group.context

    internal lateinit var uiView: EndRollPanel

    init {
        eventBus.observeEvent(PlayerUiAction::class.java)
            .subscribe { action ->
                when (action) {
                    is PlayerUiAction.UpdateDisplayedData -> {
                        // Null content leaves every view unchanged. Non-video content skips the
                        // title and image but still resets the countdown text to defaultCountdown.
                        val content = action.content ?: return@subscribe
                        if (content is Content.Video) {
                            uiView.rootView.run {
                                findViewById<TextView>(R.id.end_roll_tv_title).text = content.title
                                if (content.images.isNotEmpty()) {
                                    // Only the first image is loaded into nextVideoImage.
                                    Glide.with(uiView.nextVideoImage.context)
                                        .load(content.images.first().url)
                                        .into(uiView.nextVideoImage)
                                }
                            }
                        }
                        uiView.countDownTimeView.text =
                            String.format(context.getString(R.string.paas_end_roll_count_down_time), defaultCountdown)
                    }
                    is PlayerUiAction.UpdateCountDownTime -> uiView.countDownTimeView.text =
                        String.format(context.getString(R.string.paas_end_roll_count_down_time), action.second)

                    is PlayerUiAction.UpdateThemeColorStyle -> {
                        uiView.rootView.run {
                            // This wrapper carries styleId, so drawables resolved with its theme
                            // pick up that style's attributes while the root view's own context is
                            // left as it is.
                            val themedContext = ContextThemeWrapper(context, action.styleId)

                            findViewById<AppCompatImageView>(R.id.widget_episode_title_play_button_icon).setImageDrawable(
                                ResourcesCompat.getDrawable(
                                    context.resources,
                                    R.drawable.icon_normal_play,
                                    themedContext.theme
                                )
                            )
                            uiView.playNowBackground.background = ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.tv_bg_item_focus_or_white_20,
                                themedContext.theme
                            )
                            findViewById<View>(R.id.tv_cancel).background = ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.tv_bg_item_focus_or_white_20,
                                themedContext.theme
                            )
                        }
                    }
                    is PlayerUiAction.Dismiss -> {
                        uiView.hideableViews.forEach { view -> view?.showOrHide(View.VISIBLE) }
                        // Focus moves to the play-now background so it is the default target while
                        // the countdown runs.
                        uiView.playNowBackground.requestFocus()

                        // start the countdown timer
                        if (countdownTimer.firstArg == null) {
                            // Ticks every second on the main thread, counting down from
                            // defaultCountdown: "9" after one second ... "0", then completes.
                            val seconds = defaultCountdown.toLong()
                            // EventSender receives each tick's string on the main executor,
                            // PlaybackEventsHandler runs on completion, and errors are passed to
                            // RxJavaPlugins; both handlers are given countdownTimer. The
                            // Disposable is stored right after subscribing, before the first tick
                            // a second later.
                            Observable.interval(1, TimeUnit.SECONDS)
                                .take(seconds)
                                .map { tick -> (seconds - 1 - tick).toString() }
                                .observeOn(Schedulers.from(ContextCompat.getMainExecutor(context)))
                                .subscribe(
                                    EventSender(countdownTimer)::invoke,
                                    { RxJavaPlugins.onError(OnErrorNotImplementedException(it)) },
                                    PlaybackEventsHandler(countdownTimer)::invoke
                                ).also {
                                    countdownTimer.firstArg = it
                                }
                        }
                    }
                    is PlayerUiAction.Reveal,
                    is PlayerUiAction.OnClick -> {
                        // Disposing stops further ticks, so neither EventSender nor
                        // PlaybackEventsHandler is called again. A second Reveal finds firstArg
                        // null and only hides the views.
                        countdownTimer.firstArg?.let { dispose ->
                            dispose.dispose()
                            // destroy countDownDisposable
                            countdownTimer.firstArg = null
                        }
                        // GONE, unlike INVISIBLE, removes the views from layout.
                        uiView.hideableViews.forEach { view -> view?.showOrHide(View.GONE) }
                    }
                    else -> Unit
                }
            }
    }

    /**
     * Holds the countdown subscription (firstArg, null when none runs) and hands the countdown's
     * tick and end handlers this controller as outer.
     */
    inner class Binding {
        var firstArg: Disposable? = null
        val outer: EndRollController get() = this@EndRollController
    }
}
