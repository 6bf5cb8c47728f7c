/*
 * Defines how the player's view, presenter and model talk to each other. The presenter extends
 * PaaSController, so it carries every playback command plus handlers for scrubbing, settings,
 * dialogs, thumbnails and recommendations. The view exposes display operations, many keyed by
 * ViewType. The player model wraps a KKSPlayer and its position, buffer, track and live-offset
 * state, and PaaSModelCallback lists the use-case, player, ad, error, position and content events
 * a model reports. Only interfaces are declared here.
 */
package com.pritatia.android.paas.player.common

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import app.errors.ErrorMessage
import app.player.menu.MenuItem
import app.player.model.Playback
import app.player.model.SettingItem
import com.google.android.exoplayer2.source.TrackGroupArray
import com.pritatia.android.ottfs.player.KKSPlayer
import com.pritatia.android.ottfs.player.KKSPlayerParameters
import com.pritatia.android.ottfs.player.data.KKSPlaybackState
import com.pritatia.android.ottfs.player.listener.KKSPlayerEventListener
import com.pritatia.android.paas.player.common.callback.DialogEventListener
import com.pritatia.android.paas.player.common.callback.RecommendationEventListener
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.data.SettingOptionConfig
import com.pritatia.android.paas.player.common.event.PaaSHandleDialogEvent
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent
import ads.AdCuePoint
import ads.AdType

interface PaaSContract {

    interface View : ViewContext {

        val adInfoContainer: ViewGroup?
        val isControlPanelShowing: Boolean
        val isEndRollPanelShowing: Boolean

        fun showLoading(visible: Boolean)
        fun setupMenuItems(menuItems: List<android.view.View>)
        fun enableMenuItems(enable: Boolean)
        /**
         * Both resource ids default to null, but the callback has no default and must be passed,
         * though it may be null.
         */
        fun setupLandscapeFullscreenButton(
            landscapeButtonResId: Int? = null,
            fullscreenButtonResId: Int? = null,
            callback: ((Boolean) -> Unit)?
        )

        fun showControlPanel(visible: Boolean)
        fun handleScreenTouch(isVideo: Boolean)
        fun changePlayButtonType(type: ViewType)
        fun handleViewVisibility(showControl: Boolean)
        fun showViewByViewType(type: ViewType, show: Boolean)
        fun lockControlPanel(locked: Boolean)
        fun setKeepScreenOnMode(keepScreenOn: Boolean)
        fun initializeProgress()
        fun updateProgress(progress: Long, duration: Long, bufferedPosition: Long)
        fun updateRecommendationPanelState(visible: Boolean)
        fun setRecommendationListener(listener: RecommendationEventListener)
        fun showCoverImage(coverImgUrl: String)
        fun showOverlayFullPanel(visible: Boolean)
        fun setPlayer(player: KKSPlayer?)
        fun setOverlayFullPanelResId(overlayFullPanelResId: Int): android.view.View?
        fun setRecommendationResId(recommendationContainerResId: Int): android.view.View?
        fun updateThumbnailFrame(bitmap: Bitmap?)
        /**
         * These two have empty default bodies, so an implementation may skip them. They are the
         * only View methods with a body.
         */
        fun setThumbnailStart(start: Long) {}
        fun setThumbnailEnd() {}
        fun showEndRollPanel(visible: Boolean)
        fun updateEndRollRemainTime(timeSecond: Int)
        fun updateAdPeriodInfo(adList: List<AdCuePoint>)
        fun updateAdBreakInfo(adBreak: AdCuePoint)
        fun updateAdPanelVisibility(show: Boolean, adType: AdType)
        fun updateCuePoint(cuePointList: List<AdCuePoint>)
        fun updateUI(content: Content)
        fun updateEndRollUI(content: Content)
        fun updateThumbnailPosition(position: Long)
        fun updateStreamPosition(position: Long)
        fun onBackPressed()

        /**
         * Names each control a view can show or hide. changePlayButtonType, showViewByViewType and
         * the presenter's onButtonClick all take values from it; onButtonClick also accepts null.
         */
        enum class ViewType {
            KKS_CONTROL_PANEL,
            CONTROL_PANEL,
            TOP_CONTROL_PANEL,
            MID_CONTROL_PANEL,
            BOT_CONTROL_PANEL,
            BOTTOM_CONTROLLER_BAR ,
            CASTING_MASK,
            PLAY_BUTTON,
            PAUSE_BUTTON,
            REPLAY_BUTTON,
            LOADING_BAR,
            PREVIOUS_BUTTON,
            NEXT_BUTTON,
            REWIND_BUTTON,
            FAST_FORWARD_BUTTON,
            SETTING_BUTTON,
            CAST_BUTTON,
            BACK_BUTTON,
            RECOMMENDATION_CONTAINER,
            RECOMMENDATION_CLICK_MASK,
            OVERLAY_FULL_PANEL_CONTAINER,
            END_ROLL_PANEL,
            END_ROLL_PLAY_BUTTON,
            END_ROLL_CLOSE_BUTTON,
            ADVERTISEMENT_CONTROL_PANEL,
            ADVERTISEMENT_PLAY,
            ADVERTISEMENT_PAUSE,
            ADVERTISEMENT_SKIP_AD_BUTTON,
            ADVERTISEMENT_LEARN_MORE
        }
    }

    /**
     * Events a model reports while loading and playing: use-case start and completion, player
     * creation and release, player state and position changes, ad cue points, ad breaks and
     * periods, events and errors left unhandled, and content, recommendation, end-roll and restart
     * signals.
     */
    interface PaaSModelCallback {

        fun onStartUseCase()
        fun onUseCaseComplete()
        fun onPlaybackChange(playback: Playback)
        fun onPlayerInitialized(player: KKSPlayer)
        fun onPlayerReleased()
        fun onPlayerStateChanged(isPlayWhenReady: Boolean, playbackState: KKSPlaybackState)
        fun onShowLoading()
        fun onReceiveAdCuePoints(cuePoint: List<AdCuePoint>)
        fun onAdBreakStarted(adBreak: AdCuePoint, ad: List<AdCuePoint>, type: AdType)
        fun onAdPeriodStarted(ad: List<AdCuePoint>, type: AdType)
        fun onAdBreakEnded(adType: AdType)
        fun onAdPeriodEnded(adType: AdType)
        fun onAdTapped()
        fun onEventNotHandled(error: ErrorMessage)
        fun onErrorNotHandled(error: PaaSErrorEvent)
        fun onPositionUpdate(currentPosition: Long)
        fun onContentUpdate(content: Content)
        fun onNeedShowRecommendation()
        /**
         * Defaults to false, so a call with no argument passes false.
         */
        fun onShowEndRoll(showEndRoll: Boolean = false)
        fun onRestartPlayback()
    }

    /**
     * Adds handlers for user input to the PaaSController commands: scrubbing, control-panel
     * visibility, settings menus, dialogs, thumbnails, recommendations and default quality.
     */
    interface Presenter : PaaSController {

        companion object {
            /**
             * Equals Long.MIN_VALUE + 1. PaaSBaseParameter uses it as the default for its target,
             * max and min live offsets.
             */
            const val SEEK_DEFAULT_POSITION = -9223372036854775807L
        }

        fun onScrubStart(positionMs: Long)
        fun onScrubMove(positionMs: Long)
        fun onScrubStop(positionMs: Long)
        fun showControlPanel(showComponent: Boolean)
        fun setting()
        fun hideControlPanel()
        fun configureSettingOption(config: SettingOptionConfig)
        fun back()
        fun setDialogEventListener(dialogEventListener: DialogEventListener)
        fun onButtonClick(buttonType: PaaSContract.View.ViewType?)
        fun setThumbnailFrame(positionMs: Long)
        fun onSettingItemClick(settingItem: MenuItem)
        /**
         * The presenter receives the recommendation state as an Int, but
         * View.updateRecommendationPanelState takes a Boolean, so an implementation must map one
         * to the other.
         */
        fun updateRecommendationPanelState(state: Int)
        fun updateRecommendationPanelEnable(enable: Boolean)
        fun playDefaultQuality()
        fun updateSettings(items: List<SettingItem>)
        fun handleDialogEvent(event: PaaSHandleDialogEvent)
    }

    /**
     * Wraps a KKSPlayer and exposes its state. Volume, speed and the subtitle and audio track
     * names can be read and written. Position, buffer, duration, play-when-ready and track groups
     * are read-only. Live windows get separate queries for the current, target, minimum and
     * maximum offsets.
     */
    interface PlayerModel {

        var currentVolume: Float
        var playbackSpeed: Float
        var subtitleTrack: String
        var audioTrack: String

        fun getIsCurrentWindowLive(): Boolean
        fun getIsCurrentWindowDynamic(): Boolean
        val maxLiveOffsetMs: Long
        val minLiveOffsetMs: Long
        val targetLiveOffsetMs: Long

        val totalBufferedDuration: Long
        val position: Long
        val currentLiveOffset: Long
        val positionWithoutWindowStartTime: Long
        val bufferedPosition: Long
        val duration: Long
        val playWhenReady: Boolean
        val currentTrackGroups: TrackGroupArray
        val player: KKSPlayer

        /**
         * startPosition and playWhenReady are nullable, so a caller may leave either unspecified.
         * parameters is required.
         */
        fun initializePlayer(
            context: Context,
            startPosition: Long?,
            playWhenReady: Boolean?,
            parameters: KKSPlayerParameters,
        )

        fun resetState()
        fun setMute(mute: Boolean)
        fun play()
        fun pause()
        /**
         * stop takes a reset flag of its own, separate from resetState.
         */
        fun stop(reset: Boolean)
        fun seekTo(position: Long)
        fun seekToDefaultPosition()
        fun cancelPreCache()
        fun cancelPreCacheAndPlay()
        fun isPlaying(): Boolean
        fun releasePlayer()
        fun setKKSPlayerEventListener(listener: KKSPlayerEventListener)
        fun setMaxVideoHeight(height: Int)
        fun isPlaybackEndedWhenReady(): Boolean
    }
}
