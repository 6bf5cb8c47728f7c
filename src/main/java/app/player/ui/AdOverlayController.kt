/*
 * Drives the ad overlay from player events: it builds an AdPanel and, on one event-bus
 * subscription, routes each PlayerAction into that panel's views and fields. Cue-point list and
 * playing-cue events store state on the panel, and later position updates read it to show the
 * remaining ad time and the skip countdown. Position updates therefore do nothing until a playing
 * cue point has arrived. Other events toggle the views collected in hideableViews, swap the
 * play/pause icon and restyle buttons for a theme.
 */
package app.player.ui

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.broadcast.PlaybackAction
import app.panel.event.PlayerAction
import app.player4.setGroupVisible
import app.player4.showOrHide
import app.ui.overlay.AdPanel
import com.au.aeonch.R
import com.google.android.exoplayer2.util.Util
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory

class AdOverlayController(group: ViewGroup, eventBus: EventBusFactory) {
    /**
     * Holds the state shared between events: the cue-point list, the playing cue point and the
     * hideableViews collection that Idle and Reset toggle.
     */
    internal val adView = AdPanel(group, eventBus)

    init {
        eventBus.observeEvent(PlayerAction::class.java).subscribe { action ->
            when (action) {
                is PlayerAction.Idle -> {
                    adView.hideableViews.forEach { it?.showOrHide(View.VISIBLE) }
                }
                is PlayerAction.Reset -> {
                    adView.hideableViews.forEach { it?.showOrHide(View.INVISIBLE) }
                }
                is PlayerAction.UpdatePlayingAdCuePoint -> {
                    val cuePointInPeriod = action.playingAdCuePoint
                    adView.adCuePointsInPeriod?.let {
                        val index = it.indexOfFirst { adItem ->
                            cuePointInPeriod == adItem
                        } + 1

                        // The shown number is the 1-based position of the playing cue point in the
                        // stored list, matched with equals. For list [A, B, C] and cue B,
                        // indexOfFirst gives 1 and the text is "2"; a cue not in the list gives -1
                        // + 1 = "0". Nothing is written if no list has been stored yet.
                        adView.rootView.findViewById<TextView>(R.id.tv_ad_playing_info).text = index.toString()
                    }
                    // Stored so UpdateCurrentStreamingPosition can compute timings against this
                    // cue point's start, end and skipOffset.
                    adView.currentPlayingAdCuePoint = cuePointInPeriod
                    adView.showFocusedCountDown(adView.countDownText)
                }
                is PlayerAction.UpdateAdCuePointListInPeriod -> {
                    adView.adCuePointsInPeriod = action.adCuePointListInPeriod
                    // Shown as the total next to the 1-based playing index, e.g. "2" of "3".
                    adView.rootView.findViewById<TextView>(R.id.tv_ad_total_info).text =
                        adView.adCuePointsInPeriod!!.size.toString()
                }
                is PlayerAction.UpdateCurrentStreamingPosition -> {
                    // Handle the countdown of ad length and determine whether the skip button can
                    // be pressed now from PlaybackPosition
                    adView.currentPlayingAdCuePoint ?: return@subscribe
                    val duration: Long = adView.currentPlayingAdCuePoint!!.run { endTime - startTime }
                    val currentPosition: Long =
                        action.pos - adView.currentPlayingAdCuePoint!!.let { it.startTime }
                    // Example: startTime 10000, endTime 40000 and pos 25000 give duration 30000,
                    // currentPosition 15000 and 15000 ms remaining. At pos 45000, currentPosition
                    // exceeds duration and the result clamps to 0.
                    val remainingPlayTime = duration - (if (duration - currentPosition < 0) duration else currentPosition)

                    Util.getStringForTime(
                        adView.formatBuilder, adView.formatter, remainingPlayTime
                    ).let {
                        adView.rootView.findViewById<TextView>(R.id.tv_ad_count).text = it
                    }

                    // Start setting skip button text display and status
                    adView.currentPlayingAdCuePoint!!.skipOffset?.let { skipOffset ->
                        if (adView.countDownText.visibility != View.VISIBLE) return@subscribe
                        // Reached only for an ad with a skipOffset while the countdown text is
                        // visible, and the skip button is made disabled and unfocusable on every
                        // tick until the offset is reached. An ad without skipOffset hides
                        // countDownPanel through the elvis branch instead.
                        adView.skipAdText.let {
                            it.isEnabled = false
                            it.isFocusable = false
                        }
                        adView.countDownPanel.setGroupVisible(true)
                        // Whole seconds left until the ad may be skipped
                        val timeUntilCanSkipMs = ((
                            skipOffset.toDouble().toLong() * 1000 + adView.currentPlayingAdCuePoint!!.startTime - action.pos
                            ) / 1000).toInt()
                        // Integer division truncates toward zero: skipOffset 5, startTime 10000
                        // and pos 12500 give (5000 + 10000 - 12500) / 1000 = 2. At 500 ms before
                        // the offset the result is already 0, and the button is enabled.
                        if (timeUntilCanSkipMs <= 0) {
                            adView.skipAdText.let {
                                it.isEnabled = true
                                it.isFocusable = true
                            }
                            adView.showFocusedCountDown(adView.skipAdText)
                        } else {
                            val countText = adView.rootView.context.getString(R.string.paas_ad_count_down_time)
                            val skipCount = timeUntilCanSkipMs.toString()
                            adView.countDownText.text =
                                String.format(countText, skipCount)
                        }
                    } ?: adView.countDownPanel.setGroupVisible(false)
                }
                is PlayerAction.UpdatePlayPauseStatus -> {
                    if (adView.rootView.isShown) {
                        // The icon shows the opposite of the current state, so paused gets the
                        // play icon, and the tag records the state itself. Nothing changes while
                        // the overlay is not shown.
                        val (res: Int, tag: Any) = when (action.stateState) {
                            PlaybackAction.PAUSE -> Pair(R.drawable.btn_player_play_tv, PlaybackAction.PAUSE)
                            PlaybackAction.PLAY -> Pair(R.drawable.btn_player_pause_tv, PlaybackAction.PLAY)
                        }
                        adView.playPauseButton.run {
                            setImageResource(res)
                            this.tag = tag
                        }
                    }
                }
                is PlayerAction.UpdateAdControlPanelVisibility -> {
                    // Mask and play/pause button join hideableViews only while visible, so a later
                    // Idle re-shows just the views the control panel made visible and Reset hides
                    // them.
                    adView.rootView.findViewById<View>(R.id.v_ad_player_mask).run {
                        showOrHide(action.isVisible)
                        if (action.isVisible) adView.hideableViews.add(this)
                        else adView.hideableViews.remove(this)
                    }
                    adView.playPauseButton.run {
                        showOrHide(action.isVisible)
                        if (action.isVisible) adView.hideableViews.add(this)
                        else adView.hideableViews.remove(this)
                    }
                }
                is PlayerAction.UpdateThemeColorStyle -> {
                    // The style is applied to the root view's context, and the drawables are
                    // resolved against a wrapper themed with the same style so their theme
                    // attributes follow it.
                    adView.rootView.run {
                        // Setup theme for rootView
                        context.setTheme(action.styleId)
                        val themedContext = ContextThemeWrapper(context, action.styleId)

                        // Setup theme for ad playpause button
                        adView.playPauseButton.background = ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.tv_bg_item_focus_or_transparent,
                            themedContext.theme
                        )

                        // Setup theme for ad skip button
                        adView.skipAdText.setBackground(
                            ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.tv_bg_item_focus_or_grey,
                                themedContext.theme
                            )
                        )
                    }
                }
                else -> Unit
            }
        }
    }
}
