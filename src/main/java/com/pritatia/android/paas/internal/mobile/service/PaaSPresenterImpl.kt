/*
 * Connects the player view to the player model. Callbacks from the model for errors, playback
 * state, position, ads, end roll and use cases are turned into view updates and into state
 * changes; a state change is posted as a StateTransition on the main-thread poster instead of
 * being written into currentState directly. Calls from the controller and the provider are mostly
 * passed on to playerState.player, and button taps, setting choices and cast events go through the
 * same states and panel helpers. Several values are shared across these paths: currentState,
 * playerControlState, the end roll gate and timer, lastPosition, and paramData, which keeps the
 * defaults for later loads and casts. The model callback, the noisy-audio receiver and the first
 * lifecycle hook are all wired up in init, so building the presenter is enough to attach it to the
 * model.
 */
package com.pritatia.android.paas.internal.mobile.service

import ads.AdCuePoint
import ads.AdType
import android.content.Intent
import android.media.AudioManager
import android.util.Log
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import binder.PlaybackBinder
import com.au.aeonch.R
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.internal.cast.a6_2
import com.pritatia.android.caas.player.CaaS
import com.pritatia.android.caas.player.data.CastMetaData
import com.pritatia.android.caas.player.listener.CastEventListener
import com.pritatia.android.daas.internal.utils.KKSLog
import com.pritatia.android.ottfs.player.KKSPlayer
import com.pritatia.android.ottfs.player.data.KKSPlaybackState
import com.pritatia.android.ottfs.player.ui.KKSPlayerView
import com.pritatia.android.paas.internal.mobile.service.lifecycle.BackgroundPlayLifecycle
import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.MediaSourceType
import com.pritatia.android.paas.player.common.PaaSBaseParameter
import com.pritatia.android.paas.player.common.PaaSConfig
import com.pritatia.android.paas.player.common.PaaSContract
import com.pritatia.android.paas.player.common.PaaSController
import com.pritatia.android.paas.player.common.PaaSParameter
import com.pritatia.android.paas.player.common.PaaSPremiumParameter
import com.pritatia.android.paas.player.common.PaaSProvider
import com.pritatia.android.paas.player.common.callback.DialogEventListener
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.data.PreloadInput
import com.pritatia.android.paas.player.common.data.SettingOptionConfig
import com.pritatia.android.paas.player.common.event.PaaSDialogEvent
import com.pritatia.android.paas.player.common.event.PaaSHandleDialogEvent
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent
import com.pritatia.android.paas.player.common.event.error.PaaSInternalErrorType
import com.pritatia.android.paas.player.common.lifecycle.LifecycleMode
import app.player.controls.AutoHideController
import app.player.model.AudioTrackItem as AudioOption
import app.player.model.MediaSourceItem as MediaSourceOption
import app.player.model.Playback
import app.player.model.SettingDialogData
import app.player.model.SettingItem
import app.player.model.SpeedItem as SpeedOption
import app.player.model.SubtitleTrackItem as SubtitleOption
import endroll.EndRollGate
import endroll.EndRollTimerObserver
import app.errors.ErrorMessage
import com.google.android.gms.cast.MediaQueueItem
import app.player4.findTimeIndex
import androidx.core.content.ContextCompat
import download.callback.DownloadMatcher
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import lifecycle.LifecycleHook
import lifecyclehelper.LifecycleHelper
import player.PaaSModel
import player.SeekAction
import app.player2.PreloadCache
import app.broadcast.IntentDispatcher
import app.player.menu.MenuItem
import app.codes.AdPanelTask as AdState
import app.codes.EndRollPanelTask as EndRollState
import app.codes.ErrorState
import app.codes.IdleState
import app.codes.PlayingState
import app.codes.RecommendationPanelTask as RecommendationState
import app.codes.SeekProgressTask as ScrubState
import transition.StateTransition
import app.paas.usecase.VideoPremiumUseCase as PremiumPlaybackUseCase
import threading.MainThreadPoster

/**
 * Serves as presenter, provider and lifecycle observer at once, and getController returns this
 * same object; keepScreenOnBinder may be null, and in that case the keep-screen-on calls do
 * nothing.
 */
class PaaSPresenterImpl(
    val view: PaaSContract.View,
    lifecycle: Lifecycle?,
    val paramData: PaaSBaseParameter,
    val keepScreenOnBinder: PlaybackBinder?,
    val playerState: PaaSModel,
    val preloadManager: PreloadCache,
) : PaaSContract.Presenter, PaaSProvider, LifecycleObserver {

    /**
     * This is the client's cast listener taken from paramData and it may be null, which is why
     * every forward in castEventListenerImpl uses a safe call.
     */
    val castListener = paramData.castEventListener

    /**
     * Auto-hide helper for the control panel: setAutoHideInterval sets its timeout, and
     * updateControlPanelState and updateRecommendationPanelState decide when it shows or schedules
     * a hide.
     */
    val controlPanelHelper = AutoHideController(view)
    /**
     * Stays null until setDialogEventListener is called; while it is null, errors still move to
     * errorState and setting() still pauses, but no dialog is shown.
     */
    private var dialogEventListener: DialogEventListener? = null

    /**
     * Counter shared with playerState; only end rolls that were not started automatically increase
     * it.
     */
    val endRollCounter = playerState.endRollCounter
    /**
     * Gate that lets the end roll show once: onPositionUpdate opens it whenever the model reports
     * READY, and onShowEndRoll closes it before showing the panel.
     */
    val endRollState: EndRollGate = EndRollGate(playerState)
    /**
     * The live countdown subscription; it is disposed before a new countdown starts and in
     * resetEndRoll.
     */
    var endRollTimer: Disposable? = null
    /**
     * Starts false, so showRecommendation does nothing until updateRecommendationPanelEnable(true)
     * has been called.
     */
    var recommendationEnabled = false
    /**
     * Records whether the control panel was visible at the moment the end roll panel replaced it.
     */
    var endRollControlPanelShowing = false

    /**
     * Holds CONTROL_STATE_IDLE (1) or CONTROL_STATE_READY (2) and is changed only by
     * setControlState, which acts on the IDLE to READY step.
     */
    var playerControlState = CONTROL_STATE_IDLE

    /**
     * Raw position from the last onPositionUpdate; stopCasting converts it into the resume point.
     */
    var lastPosition: Long = 0

    /**
     * All state transitions, including scrub start and stop, are posted here; stopCasting removes
     * whatever is still pending.
     */
    val handler = MainThreadPoster()

    /**
     * Each state object is a single instance, and currentState is compared against them by
     * identity or by type.
     */
    val idleState = IdleState()
    internal val endRollStateHolder = EndRollState(playerState, this, view)
    val recommendationState = RecommendationState(view)
    val playingState = PlayingState()
    internal val scrubState = ScrubState(view, playerState, paramData, controlPanelHelper)
    val errorState = ErrorState()
    val adState = AdState(view)

    /**
     * This class only reads these two fields and never assigns them beyond these initial values;
     * onAdPeriodEnded returns to fallbackState.
     */
    var currentState: a6_2 = idleState
    var fallbackState: a6_2 = idleState

    /** Lifecycle */
    val lifecycleHelper =
        LifecycleHelper(view, lifecycle, playerState, this, paramData)

    // Cast
    val castEventListenerImpl = object : CastEventListener {
        // Local playback is stopped before the cast begins, and castCurrentMedia then closes the
        // local screen through onBackPressed.
        override fun onConnected() {
            Log.isLoggable(LOG_TAG, Log.DEBUG)
            castListener?.onConnected()
            playerState.stopPlayback()
            castCurrentMedia()
        }

        // When the cast ends, the menus are disabled until the next READY, and the content is
        // reloaded locally with no start position and no follow-up action.
        override fun onDisconnected() {
            Log.isLoggable(LOG_TAG, Log.DEBUG)
            castListener?.onDisconnected()
            view.enableMenuItems(false)
            playerState.loadAndRun(null, null)
        }

        // Cast metadata is turned into a Content so the same updateUI path serves both local and
        // cast playback.
        override fun onMetaDataChanged(metadata: CastMetaData) {
            logDebug("On metadata changed: $metadata")
            view.updateUI(metadata.toContent())
        }

        // This callback and the ones below only forward to the client listener, and nothing
        // happens when none is set.
        override fun onMessageReceive(
            castDevice: CastDevice,
            namespace: String,
            message: String,
        ) {
            logDebug("Cast Device: $castDevice, Namespace: $namespace, Message: $message")
            castListener?.onMessageReceive(castDevice, namespace, message)
        }

        override fun onMessageReceiveError(errorMessage: String) {
            logDebug("Error Message: $errorMessage")
            castListener?.onMessageReceiveError(errorMessage)
        }

        override fun onRemoteClientPlayerStatusUpdated(status: Int) {
            logDebug("Remote player state: $status")
            castListener?.onRemoteClientPlayerStatusUpdated(status)
        }

        override fun onStartCasting(media: MediaQueueItem) {
            logDebug("Current media: " + media.toJson())
            castListener?.onStartCasting(media)
        }

        override fun onStopCasting() {
            Log.isLoggable(LOG_TAG, Log.DEBUG)
            castListener?.onStopCasting()
        }
    }

    /**
     * Builds the model callback and the media intent listener, hands both to playerState, and then
     * attaches the lifecycle hook chosen by lifecycle mode.
     */
    init {
        val modelCallback = object : PaaSContract.PaaSModelCallback {
            // The return while already in errorState means a burst of errors opens a single
            // dialog. The three quality-profile types are matched by comparing errorType with the
            // enum name, and every other type is wrapped in a generic ErrorDialogEvent.
            override fun onErrorNotHandled(errorEvent: PaaSErrorEvent) {
                if (currentState == errorState) return

                transitionTo(errorState)

                when (errorEvent.errorType) {
                    PaaSInternalErrorType.SELECTED_QUALITY_PROFILE_TOO_HIGH.name -> PaaSDialogEvent.SelectedQualityTooHighEvent
                    PaaSInternalErrorType.SELECTED_QUALITY_PROFILE_TOO_LOW.name -> PaaSDialogEvent.SelectedQualityTooLowEvent
                    PaaSInternalErrorType.NO_SELECTED_QUALITY_PROFILE.name -> PaaSDialogEvent.NoSelectedQualityEvent
                    else -> PaaSDialogEvent.ErrorDialogEvent(errorEvent)
                }.also {
                    dialogEventListener?.onShowDialog(it)
                }
            }

            // Same guard as onErrorNotHandled: a second event while errorState is current is
            // dropped.
            override fun onEventNotHandled(event: ErrorMessage) {
                if (currentState == errorState) return

                transitionTo(errorState)

                dialogEventListener?.onShowDialog(PaaSDialogEvent.CommonDialogEvent(event))
            }

            // Rewind and fast forward stay hidden once playback has ENDED or the player reports it
            // ended while ready, and both flags are computed again on each state change.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: KKSPlaybackState) {
                view.showViewByViewType(
                    PaaSContract.View.ViewType.REWIND_BUTTON,
                    playbackState != KKSPlaybackState.ENDED && !playerState.player.isPlaybackEndedWhenReady()
                )

                view.showViewByViewType(
                    PaaSContract.View.ViewType.FAST_FORWARD_BUTTON,
                    playbackState != KKSPlaybackState.ENDED && !playerState.player.isPlaybackEndedWhenReady()
                )

                when (playbackState) {
                    KKSPlaybackState.IDLE -> {
                        setControlState(CONTROL_STATE_IDLE)
                    }
                    // The first READY after idleState moves to playingState, while a later READY
                    // keeps the current state, for example while in adState.
                    KKSPlaybackState.READY -> {
                        if (currentState == idleState) {
                            transitionTo(playingState)
                        }
                        setControlState(CONTROL_STATE_READY)

                        // The content button and the ad button are both switched, so whichever is
                        // visible matches the player.
                        if (isPlaying()) {
                            view.changePlayButtonType(PaaSContract.View.ViewType.PAUSE_BUTTON)

                            view.changePlayButtonType(PaaSContract.View.ViewType.ADVERTISEMENT_PAUSE)

                            // The binder callback gets true while playing and false while paused.
                            keepScreenOnBinder?.callback?.invoke(true)
                        } else {
                            // Ready but not playing has two cases: finished content gets the
                            // replay button, and a plain pause gets the play buttons and releases
                            // keep-screen-on.
                            val ended = playerState.player.isPlaybackEndedWhenReady()
                            view.showControlPanel(true)
                            if (ended) {
                                view.changePlayButtonType(PaaSContract.View.ViewType.REPLAY_BUTTON)
                                view.showLoading(false)
                                setControlState(CONTROL_STATE_READY)
                            } else {
                                view.changePlayButtonType(PaaSContract.View.ViewType.PLAY_BUTTON)

                                view.changePlayButtonType(PaaSContract.View.ViewType.ADVERTISEMENT_PLAY)

                                keepScreenOnBinder?.callback?.invoke(false)
                            }
                        }
                        view.showLoading(false)
                    }
                    // ENDED shows the panel with replay so the user can start again without
                    // tapping first.
                    KKSPlaybackState.ENDED -> {
                        view.showControlPanel(true)
                        view.changePlayButtonType(PaaSContract.View.ViewType.REPLAY_BUTTON)
                        view.showLoading(false)
                        setControlState(CONTROL_STATE_READY)
                    }
                    KKSPlaybackState.BUFFERING -> {
                        view.showLoading(true)
                        setControlState(CONTROL_STATE_READY)
                    }
                    else -> Unit
                }

                // Content description of the player view
                val descriptionState = when (playbackState) {
                    // IDLE maps to 1 and READY to 2; any other state maps to 0, which gives a null
                    // description and leaves the existing one untouched. For example, BUFFERING
                    // gives 0, so the view keeps "READY".
                    KKSPlaybackState.IDLE -> 1
                    KKSPlaybackState.READY -> 2
                    else -> 0
                }
                val contentDescription = if (descriptionState != 0) {
                    if (descriptionState == 1) "IDLE" else "READY"
                } else {
                    null
                }

                // If the view is not a ViewGroup, or it has no kksPlayerView, the description is
                // skipped.
                if (contentDescription != null) {
                    (view as? ViewGroup)?.findViewById<KKSPlayerView>(R.id.kksPlayerView)?.contentDescription =
                        contentDescription
                }
            }

            override fun onNeedShowRecommendation() {
                showRecommendation()
            }

            override fun onContentUpdate(content: Content) {
                view.updateUI(content)
            }

            // Each position tick reopens the end roll gate while the model is READY, stores the
            // raw position, and maps it through the ad player to content time when there is one,
            // so the progress bar leaves out ad durations.
            override fun onPositionUpdate(position: Long) {
                endRollState.apply {
                    if ((model as PaaSModel).playbackState2 == PaaSProvider.PlaybackState.READY) {
                        canShow = true
                    }
                }

                lastPosition = position

                val startTime = playerState.adsManager.adPlayer?.toContentTime(position) ?: position
                val duration = playerState.adjustedDuration
                // buffering is getBuffering(), the player's buffered position, adjusted the same
                // way as the duration.
                val bufferedPosition = playerState.toAdjustedPosition(buffering)

                view.updateProgress(startTime, bufferedPosition, duration)

                view.updateStreamPosition(position)
            }

            override fun onShowLoading() {
                view.showLoading(true)
            }

            // Three guards apply: already in end roll, gate closed, and then the gate is closed
            // for next time. The transition to the end roll state happens even when the playlist
            // has no end roll content.
            override fun onShowEndRoll(auto: Boolean) {
                if (currentState == endRollStateHolder) return
                if (!endRollState.canShow) return
                endRollState.canShow = false

                playerState.playlist.getEndRollContent()?.let { content ->
                    endRollControlPanelShowing = view.isControlPanelShowing
                    view.updateEndRollUI(content)
                    view.showControlPanel(false)
                    view.showEndRollPanel(true)

                    // The previous countdown is disposed so two timers never tick into the same
                    // panel.
                    endRollTimer?.dispose()
                    endRollTimer = null

                    // One tick a second gives the seconds left, END_ROLL_COUNTDOWN_SECONDS - 1
                    // down to 0, then the countdown completes.
                    val countdown = Observable.interval(1, TimeUnit.SECONDS)
                        .take(END_ROLL_COUNTDOWN_SECONDS)
                        .map { (END_ROLL_COUNTDOWN_SECONDS - 1 - it).toInt() }
                    // Ticks are delivered on the main thread.
                    val scheduler = Schedulers.from(ContextCompat.getMainExecutor(view.context))
                    val remainTime = DownloadMatcher(this@PaaSPresenterImpl, 1)
                    val onFinish = EndRollTimerObserver(this@PaaSPresenterImpl)
                    // With 10 seconds, remainTime gets 9 after one second and so on down to 0 at
                    // ten seconds, and onFinish runs once right after that. An error stops the
                    // countdown and is only passed to logDebug.
                    endRollTimer = countdown.observeOn(scheduler).subscribe(
                        { remainTime(it) },
                        { logDebug("End roll countdown failed: $it") },
                        { onFinish() }
                    )

                    // Only end rolls opened by the user, where auto is false, are counted.
                    if (!auto) {
                        endRollCounter.count++
                    }
                }

                transitionTo(endRollStateHolder)
            }

            // Only Videos leave the ad state when a break ends; other content types do not change
            // state here.
            override fun onAdBreakEnded(adType: AdType) {
                if (paramData.contentType == ContentType.Videos) {
                    onAdPeriodEnded(adType)
                }
            }

            override fun onAdBreakStarted(
                playingAdCuePoint: AdCuePoint,
                playingAdCuePointList: List<AdCuePoint>,
                adType: AdType,
            ) {
                // Lives clears skipOffset so the break cannot be skipped, and Videos enter the ad
                // period. Every content type still gets the break info.
                if (paramData.contentType == ContentType.Lives) {
                    playingAdCuePoint.skipOffset = null
                } else if (paramData.contentType == ContentType.Videos) {
                    onAdPeriodStarted(playingAdCuePointList, adType)
                }

                view.updateAdBreakInfo(playingAdCuePoint)
            }

            override fun onAdPeriodStarted(
                playingAdCuePointList: List<AdCuePoint>,
                adType: AdType,
            ) {
                // adType is stored before the posted transition, so adState already knows the type
                // when it becomes current.
                adState.adType = adType

                view.updateAdPeriodInfo(playingAdCuePointList)
                transitionTo(adState)
            }

            // adType is updated here as well, and the presenter then returns to fallbackState
            // rather than always going to playingState.
            override fun onAdPeriodEnded(adType: AdType) {
                adState.adType = adType
                transitionTo(fallbackState)
            }

            override fun onReceiveAdCuePoints(cuePoints: List<AdCuePoint>) {
                view.updateCuePoint(cuePoints)
            }

            // Loading is shown and the menus stay disabled until setControlState moves from IDLE
            // to READY and enables them again.
            override fun onStartUseCase() {
                prepareUseCase()
                view.enableMenuItems(false)
            }

            // prepareUseCase hid the mid panel only outside recommendationState, so it is shown
            // again only under that same condition.
            override fun onUseCaseComplete() {
                if (currentState != recommendationState) {
                    view.showViewByViewType(
                        PaaSContract.View.ViewType.MID_CONTROL_PANEL,
                        true
                    )
                }
            }

            override fun onAdTapped() {
                onPlayerViewTapped()
            }

            override fun onRestartPlayback() {
                prepareUseCase()
            }

            // Setting the control state to IDLE means the next READY shows the next and previous
            // buttons and the menus again.
            override fun onPlayerInitialized(player: KKSPlayer) {
                view.setPlayer(player)
                view.initializeProgress()
                setControlState(CONTROL_STATE_IDLE)
            }

            override fun onPlayerReleased() {
                view.setPlayer(null)
            }

            // The playback argument is not read; the UI is refreshed from the current content only
            // if there is one.
            override fun onPlaybackChange(playback: Playback) {
                playerState.contentState.content?.let {
                    view.updateUI(it)
                }
            }
        }

        // Pause when the audio output becomes noisy
        val actionFilterList = arrayListOf(
            AudioManager.ACTION_AUDIO_BECOMING_NOISY,
        )

        // Only ACTION_AUDIO_BECOMING_NOISY has an effect, and it pauses playback; any other action
        // is ignored.
        val onMediaActionCallback = object : IntentDispatcher.IntentListener {
            override fun onIntent(intent: Intent) {
                when (intent.action) {
                    AudioManager.ACTION_AUDIO_BECOMING_NOISY -> {
                        playerState.pausePlayback()
                    }
                    else -> Unit
                }
            }
        }

        // The receiver's actions are cleared before being filled, so afterwards it handles the
        // noisy action alone, whatever it held before.
        playerState.callback = modelCallback
        val mediaActionReceiver = playerState.mediaActionReceiver
        mediaActionReceiver.actions.clear()
        mediaActionReceiver.actions.addAll(actionFilterList)
        mediaActionReceiver.listener = onMediaActionCallback

        // Any lifecycle mode other than background play or view pager falls back to the default
        // hook.
        val initLifecycle: LifecycleHook = when (lifecycleHelper.paramData.lifecycleMode) {
            is LifecycleMode.BackgroundPlayLifecycleMode -> lifecycleHelper.backgroundPlayLifecycle
            is LifecycleMode.ViewPagerLifecycleMode -> lifecycleHelper.viewPagerLifecycle
            else -> lifecycleHelper.defaultLifecycle
        }
        // The chosen hook is stored so setBackgroundPlayback can swap it later. A null lifecycle
        // means nothing is observed.
        lifecycleHelper.initLifecycle = initLifecycle
        lifecycleHelper.lifecycle?.addObserver(lifecycleHelper.initLifecycle)
    }

    override fun getController(): PaaSController = this

    override fun configureSettingOption(settingOptionConfig: SettingOptionConfig) {
        playerState.settingOptionConfig = settingOptionConfig
    }

    /**
     * Runs in a new main-dispatcher scope. Each preloaded entry is reported as "title:::url",
     * where url is the dash manifest of the first source; an entry with no sources reports
     * "title:::null", and a missing title prints "null".
     */
    override fun preload(list: List<PreloadInput>) {
        CoroutineScope(Job() + Dispatchers.Main).launch {
            val hasListener = paramData.preloadCacheListener != null
            preloadManager.preload(list, hasListener)
            paramData.preloadCacheListener?.onPreloaded(preloadManager.entries.toList().map { (_, preloaded) ->
                val source = preloaded.playbackInfo?.sources?.let { sources ->
                    try {
                        sources.first()
                    } catch (e: NoSuchElementException) {
                        null
                    }
                }
                // The first manifest whose protocol is exactly "dash" is used, and the url is null
                // when there is none.
                val url = source?.manifests?.find { it.protocol == "dash" }?.url

                "${preloaded.content?.title}:::$url"
            })
        }
    }

    override fun getPlaybackState(): PaaSProvider.PlaybackState = playerState.playbackState2

    override fun getContentInfo(): Content? = playerState.contentState.content

    override fun getContentQualities(): List<Int> = playerState.contentState.copyResolutions()

    /**
     * Progress, seeking limits and fastForward all use this adjusted duration rather than the
     * player's raw value.
     */
    override fun getDuration(): Long = playerState.adjustedDuration

    override fun getCurrentLiveOffset(): Long = playerState.player.currentLiveOffset

    override fun getMaxLiveOffsetMs(): Long = playerState.player.maxLiveOffsetMs

    override fun getMinLiveOffsetMs(): Long = playerState.player.minLiveOffsetMs

    override fun getTargetLiveOffsetMs(): Long = playerState.player.targetLiveOffsetMs

    override fun getIsCurrentWindowDynamic(): Boolean =
        playerState.player.getIsCurrentWindowDynamic()

    override fun getIsCurrentWindowLive(): Boolean =
        playerState.player.getIsCurrentWindowLive()

    override fun seekToDefaultPosition() {
        playerState.player.seekToDefaultPosition()
    }

    override fun play() {
        playerState.player.play()
    }

    /**
     * The quality profile is cleared before startContent so the content starts on its default, and
     * whatever profile results is then stored as the default for later loads.
     */
    override fun playDefaultQuality() {
        transitionTo(idleState)
        playerState.contentState.qualityProfile = null
        playerState.startContent(playerState.contentState.currentContentId)
        paramData.defaultQuality = playerState.contentState.qualityProfile
    }

    override fun pause() {
        playerState.pausePlayback()
    }

    override fun setSubtitleTrack(language: String?) {
        playerState.player.player.setCurrentSubtitle(language)
    }

    /**
     * A null language is stored as an empty string.
     */
    override fun setAudioTrack(language: String?) {
        playerState.player.audioTrack = language.orEmpty()
    }

    override fun setPlaybackSpeed(speed: Float) {
        playerState.player.playbackSpeed = speed
    }

    override fun getPlaybackSpeed(): Float = playerState.player.playbackSpeed

    /**
     * Pending model callbacks are cancelled first. The bar jumps to the target at once, keeping
     * the current buffered value, and SeekAction runs the seek once the model is ready.
     */
    override fun seek(position: Long) {
        playerState.cancelPendingCallbacks()
        val duration = playerState.adjustedDuration
        view.updateProgress(position, buffering, duration)
        playerState.seekWhenReady(position, SeekAction(playerState, position))
    }

    /**
     * The target is clamped to the duration. For example, at 95 000 with offset 10 000 and
     * duration 100 000, this seeks to 100 000.
     */
    override fun fastForward(offset: Long) {
        val analytics = playerState.analytics
        Log.isLoggable(LOG_TAG, Log.DEBUG)
        analytics.reporter.logEvent("forward", emptyMap())
        seek(Math.min(playerState.toAdjustedPosition(playerState.currentPosition) + offset, playerState.adjustedDuration))
    }

    /**
     * The target is clamped at zero. For example, at 4 000 with offset 10 000, this seeks to 0.
     */
    override fun rewind(offset: Long) {
        val analytics = playerState.analytics
        Log.isLoggable(LOG_TAG, Log.DEBUG)
        analytics.reporter.logEvent("rewind", emptyMap())
        seek(Math.max(playerState.toAdjustedPosition(playerState.currentPosition) - offset, 0L))
    }

    /**
     * Works only when thumbnail seeking is enabled and the model has started. Without a
     * playbackStatus the index falls back to 0, but no thumbnail is requested.
     */
    override fun setThumbnailFrame(position: Long) {
        if (paramData.thumbnailSeekingEnabled && playerState.isStarted) {
            val index = playerState.playbackStatus?.findTimeIndex(position) ?: 0

            view.updateThumbnailPosition(position)
            playerState.playbackStatus?.requestThumbnail(index, ThumbnailFrameCallback(this))
        }
    }

    /**
     * Scrub start and stop post transitions that carry the real position, unlike transitionTo,
     * which passes Long.MAX_VALUE.
     */
    override fun onScrubStart(position: Long) {
        handler.post(StateTransition(this, scrubState, position))
    }

    /**
     * Moves are handled only while scrubState is current, and they update the bar and thumbnail
     * without seeking.
     */
    override fun onScrubMove(position: Long) {
        if (currentState == scrubState) {
            val duration = playerState.adjustedDuration
            view.updateProgress(position, buffering, duration)
            if (paramData.thumbnailSeekingEnabled && playerState.isStarted) {
                val index = playerState.playbackStatus?.findTimeIndex(position) ?: 0

                view.updateThumbnailPosition(position)
                playerState.playbackStatus?.requestThumbnail(index, ThumbnailFrameCallback(this))
            }
        }
    }

    override fun onScrubStop(position: Long) {
        handler.post(StateTransition(this, playingState, position))
    }

    override fun setMute(mute: Boolean) {
        playerState.player.setMute(mute)
    }

    override fun getBuffering(): Long = playerState.player.bufferedPosition

    override fun getTotalBufferedDuration(): Long = playerState.player.totalBufferedDuration

    override fun getPositionWithoutWindowStartTime(): Long = playerState.player.positionWithoutWindowStartTime

    /**
     * Seeks to 0 first so the resume starts from the beginning.
     */
    override fun replay() {
        seek(0)
        playerState.seekAndResume()
    }

    /**
     * For premium parameters the client listener supplies the next episode, and a null listener or
     * response returns with nothing changed. Other parameters need hasNextVideo. Both paths end in
     * idleState, so the next READY moves to playingState.
     */
    override fun playNext() {

        when (paramData) {
            is PaaSPremiumParameter -> {
                val response = paramData.playerControllerEventListener?.onClickNextEpisode() ?: return

                prepareUseCase()
                paramData.premiumExtra = response
                playerState.useCase?.onPremiumExtra(response)
                playerState.playEpisode(true, response)
            }
            else -> {
                if (!playerState.hasNextVideo()) return

                prepareUseCase()
                playerState.playNextVideo()
            }
        }

        transitionTo(idleState)
    }

    /**
     * Mirrors playNext with the previous episode or video, including the early return when there
     * is none.
     */
    override fun playPrevious() {

        when (paramData) {
            is PaaSPremiumParameter -> {
                val response = paramData.playerControllerEventListener?.onClickPreviousEpisode() ?: return

                prepareUseCase()
                paramData.premiumExtra = response
                playerState.useCase?.onPremiumExtra(response)
                playerState.playEpisode(false, response)
            }
            else -> {
                if (!playerState.hasPreviousVideo()) return

                prepareUseCase()
                playerState.playPreviousVideo()
            }
        }

        transitionTo(idleState)
    }

    override fun isPlaying(): Boolean {
        return playerState.player.isPlaying()
    }

    override fun setAutoHideInterval(interval: Long) {
        controlPanelHelper.timeoutMillis = interval
    }

    override fun showControlPanel(show: Boolean) {
        view.showControlPanel(show)
    }

    override fun hideControlPanel() {
        view.showControlPanel(false)
    }

    /**
     * Views are hidden and menus disabled before loading, and the load starts with no position and
     * no follow-up action.
     */
    override fun load() {
        view.handleViewVisibility(false)
        view.enableMenuItems(false)
        playerState.loadAndRun(null, null)
    }

    /**
     * Analytics are told about the pause and the end of the video before the player is released.
     */
    override fun release() {
        playerState.analytics.onPause()
        playerState.analytics.onVideoEnded()
        playerState.player.releasePlayer()
    }

    /**
     * Only premium parameters can switch, and only when the initial hook is not already the
     * background hook. Enabling swaps the initial hook for the background hook, and disabling
     * swaps them back.
     */
    override fun setBackgroundPlayback(enable: Boolean) {
        if (paramData !is PaaSPremiumParameter) {
            return
        }

        val initLifecycle = lifecycleHelper.initLifecycle
        if (initLifecycle is BackgroundPlayLifecycle) {
            return
        }

        val backgroundPlayLifecycle = lifecycleHelper.backgroundPlayLifecycle
        val lifecycle = lifecycleHelper.lifecycle
        if (enable) {
            lifecycle?.removeObserver(initLifecycle)
            lifecycle?.addObserver(backgroundPlayLifecycle)
        } else {
            lifecycle?.removeObserver(backgroundPlayLifecycle)
            lifecycle?.addObserver(lifecycleHelper.initLifecycle)
        }
    }

    override fun updateSettings(settingItems: List<SettingItem>) {
        PaaSConfig.update(view.context, settingItems)
    }

    override fun updateRecommendationPanelEnable(enable: Boolean) {
        recommendationEnabled = enable
    }

    /**
     * State 1 schedules a hide, 3 opens the recommendation panel, and 4 closes it only if it is
     * current; any other value is ignored.
     */
    override fun updateRecommendationPanelState(state: Int) {
        when (state) {
            1 -> {
                val hasNoListener = hasNoControllerListener()
                controlPanelHelper.scheduleHide(false, hasNoListener)
            }
            3 -> {
                transitionTo(recommendationState)
            }
            4 -> {
                if (currentState == recommendationState) {
                    transitionTo(playingState)
                }
            }
        }
    }

    override fun getPosition(): Long = playerState.toAdjustedPosition(playerState.currentPosition)

    override fun back() {
        view.onBackPressed()
    }

    override fun cancelPreCacheAndPlay() {
        playerState.player.cancelPreCacheAndPlay()
    }

    override fun cancelPreCache() {
        playerState.player.cancelPreCache()
    }

    /**
     * Analytics end the current video first. A premium use case restarts with an empty id and
     * null; any other use case restarts with the current and last content ids. With no use case,
     * only the analytics calls happen.
     */
    override fun restart() {
        playerState.analytics.onPause()
        playerState.analytics.onVideoEnded()
        playerState.useCase?.run {
            if (this is PremiumPlaybackUseCase) {
                restart("", null)
            } else {
                playerState.contentState.let {
                    val contentId = it.currentContentId
                    val referenceId = it.lastContentId
                    playerState.mediaSourceType
                    restart(contentId, referenceId)
                }
            }
        }
    }

    /**
     * In playingState the panel follows isPlaying, idleState leaves it alone, and every other
     * state is treated as not playing.
     */
    fun updateControlPanelState() {
        when (currentState) {
            is PlayingState -> controlPanelHelper.updateControlPanel(isPlaying(), hasNoControllerListener())
            is IdleState -> Unit
            else -> controlPanelHelper.updateControlPanel(false, hasNoControllerListener())
        }
    }

    /**
     * ViewType is matched by ordinal, so reordering that enum changes which action each button
     * triggers. The panel is refreshed even when type is null.
     */
    override fun onButtonClick(type: PaaSContract.View.ViewType?) {
        // Buttons are matched by their ViewType ordinal.
        if (type != null) {
            when (type.ordinal) {
                // Ordinals 0, 1 and 24 are handled as taps on the player view.
                0, 1, 24 -> {
                    onPlayerViewTapped()
                }
                7 -> {
                    playerState.player.play()
                }
                8 -> {
                    playerState.pausePlayback()
                }
                9 -> {
                    replay()
                }
                11 -> {
                    playPrevious()
                }
                12 -> {
                    playNext()
                }
                13 -> {
                    rewind()
                }
                14 -> {
                    fastForward()
                }
                15 -> {
                    setting()
                }
                17 -> {
                    view.onBackPressed()
                }
                19 -> {
                    showRecommendation()
                }
                // The end roll countdown is cancelled before the next video is prepared, so the
                // timer cannot also finish and act.
                22 -> {
                    if (playerState.hasNextVideo()) {
                        resetEndRoll()
                        prepareUseCase()
                        if (playerState.hasNextVideo()) {
                            playerState.playNextVideo()
                        }
                        transitionTo(idleState)
                    }
                }
                // Dismisses the end roll, and opens recommendations only if playback has already
                // ended.
                23 -> {
                    resetEndRoll()
                    if (playerState.playbackState2 == PaaSProvider.PlaybackState.ENDED) {
                        showRecommendation()
                    }
                }
                // Lives first seek to the default position. The ad player is then reset and
                // resynced to the current content position.
                25 -> {
                    if (paramData.contentType == ContentType.Lives) {
                        playerState.player.player.seekToDefaultPosition()
                    }
                    playerState.adsManager.adPlayer?.reset()
                    val currentPosition = playerState.currentPosition
                    playerState.adsManager.adPlayer?.seekTo(currentPosition)
                }
                26 -> {
                    playerState.adsManager.adPlayer?.pause()
                }
                // Stops the ad and resumes the content.
                27 -> {
                    playerState.adsManager.adPlayer?.stop()
                    playerState.seekAndResume()
                }
                28 -> {
                    playerState.adsManager.adPlayer?.pause()
                }
                else -> Unit
            }
        }

        updateControlPanelState()
    }

    /**
     * A premium controller listener receives every tap instead of the presenter. Without one, the
     * tap leaves recommendations, goes to the ad view, or toggles the panel; other states ignore
     * it.
     */
    fun onPlayerViewTapped() {
        val listener = (paramData as? PaaSPremiumParameter)?.playerControllerEventListener
        if (listener != null) {
            listener.onClickPlayerView(view.isControlPanelShowing)
        } else {
            when (currentState) {
                is RecommendationState -> transitionTo(playingState)
                is AdState -> view.handleScreenTouch(view.isControlPanelShowing)
                is PlayingState -> {
                    view.showControlPanel(!view.isControlPanelShowing)
                    updateControlPanelState()
                }
            }
        }
    }

    override fun setDialogEventListener(listener: DialogEventListener) {
        dialogEventListener = listener
    }

    /**
     * Each dialog result is routed to the matching action, and a menu dismissal only records
     * analytics.
     */
    override fun handleDialogEvent(event: PaaSHandleDialogEvent) {
        when (event) {
            is PaaSHandleDialogEvent.UpdateSettings -> updateSettings(event.data)
            is PaaSHandleDialogEvent.PlayDefaultQuality -> playDefaultQuality()
            is PaaSHandleDialogEvent.OnSettingConfirm -> onSettingItemClick(event.data)
            is PaaSHandleDialogEvent.OnSettingMenuDismiss -> {
                val analytics = playerState.analytics
                Log.isLoggable(LOG_TAG, Log.DEBUG)
                analytics.reporter.logEvent("setting_page_exited", emptyMap())
            }
        }
    }

    /**
     * Quality is applied only when it differs or none is set, and it also becomes the default. A
     * new media source reloads at the current position and lets MediaSourceSelectAction apply the
     * choice afterwards, then returns without resuming. Item types that are not handled return
     * without resuming.
     */
    override fun onSettingItemClick(settingDataItem: MenuItem) {
        logDebug("onSettingItemClick() item: $settingDataItem")
        val contentManager = playerState.contentState
        when (settingDataItem) {
            is MenuItem.QualityItem -> {
                val selectedQuality = contentManager.qualityProfile
                if (selectedQuality == null || settingDataItem.quality != selectedQuality) {
                    val quality = settingDataItem.quality
                    paramData.defaultQuality = quality
                    contentManager.qualityProfile = quality
                    playerState.player.setMaxVideoHeight(quality)
                }
            }
            is MenuItem.MediaSourceItem -> {
                if (settingDataItem.mediaSourceType != playerState.mediaSourceType) {
                    prepareUseCase()
                    playerState.loadAndRun(
                        playerState.toAdjustedPosition(playerState.currentPosition),
                        MediaSourceSelectAction(this, settingDataItem)
                    )
                    return
                }
            }
            is MenuItem.SpeedItem -> {
                playerState.player.playbackSpeed = settingDataItem.speed
            }
            is MenuItem.AudioTrackItem -> {
                playerState.player.audioTrack = settingDataItem.audioTrack
            }
            is MenuItem.SubtitleTrackItem -> {
                playerState.player.subtitleTrack = settingDataItem.subtitleTrack
            }
            else -> return
        }

        // After playback has ended the choice is kept but playback is not resumed.
        if (playerState.playbackState2 == PaaSProvider.PlaybackState.ENDED) {
            return
        }
        playerState.seekAndResume()
    }

    /**
     * This is also true for parameters that are not premium.
     */
    fun hasNoControllerListener() =
        (paramData as? PaaSPremiumParameter)?.playerControllerEventListener == null

    /**
     * The transition is posted, not run inline, so code right after a call still sees the old
     * currentState.
     */
    fun transitionTo(state: a6_2) {
        handler.post(StateTransition(this@PaaSPresenterImpl, state, Long.MAX_VALUE))
    }

    /**
     * The panel is refreshed first. Setting the same state only logs, and moving from IDLE to
     * READY shows the episode buttons and enables the menus.
     */
    fun setControlState(controlState: Int) {
        updateControlPanelState()

        val previousState = playerControlState
        val message: String
        if (previousState == controlState) {
            message = "Original player control state is same as new control state " +
                controlStateName(playerControlState) + "."
        } else {
            // Entering the ready state for the first time shows the episode buttons.
            if (controlState == CONTROL_STATE_READY && previousState == CONTROL_STATE_IDLE) {
                // If the parameters are not premium or premiumExtra is null, the playlist decides;
                // for example, a plain parameter uses hasNextVideo().
                val nextButtonEnable = (paramData as? PaaSPremiumParameter)?.premiumExtra?.nextButtonEnable ?: playerState.hasNextVideo()

                view.showViewByViewType(
                    PaaSContract.View.ViewType.NEXT_BUTTON,
                    nextButtonEnable
                )

                val previousButtonEnable = (paramData as? PaaSPremiumParameter)?.premiumExtra?.previousButtonEnable ?: playerState.hasPreviousVideo()
                view.showViewByViewType(
                    PaaSContract.View.ViewType.PREVIOUS_BUTTON,
                    previousButtonEnable
                )

                view.enableMenuItems(true)
            }

            playerControlState = controlState

            message = "playerControlState is going to: " +
                controlStateName(controlState)
        }

        logDebug(message)
    }

    /**
     * Cancels the countdown and leaves the end roll state only if it is current.
     */
    fun resetEndRoll() {
        endRollTimer?.dispose()
        endRollTimer = null
        if (currentState == endRollStateHolder) {
            transitionTo(playingState)
        }
    }

    /**
     * Playback is paused and analytics are recorded even when no dialog listener is set, so then
     * nothing opens.
     */
    override fun setting() {
        if (currentState == recommendationState) {
            view.updateRecommendationPanelState(false)
        }

        playerState.pausePlayback()
        val listener = dialogEventListener
        if (listener != null) {
            val context = view.context
            val contentManager = playerState.contentState
            val qualityItems = contentManager.manifest.mapResolutions(contentManager.qualityProfile)
            val settingItems = PaaSConfig.toSettingItems(context, playerState.parameters.contentType)

            val currentMediaSourceType = playerState.mediaSourceType
            // The current media source is marked by a case-sensitive match.
            val mediaSourceOptions = playerState.mediaSourceTypes.map {
                MediaSourceOption(MediaSourceType.safeValueOf(it), currentMediaSourceType.equals(it, false))
            }

            val contentType = playerState.parameters.contentType
            val playerModel = playerState.player
            val playbackSpeed = playerModel.playbackSpeed
            // Speed options are offered for everything except Lives.
            val speedOptions = if (contentType != ContentType.Lives) {
                SettingDialogData.SPEED_OPTIONS.map {
                    SpeedOption(it, it == playbackSpeed)
                }
            } else {
                emptyList()
            }

            // Only the first format of each group is read. Non-audio groups and the language "und"
            // are skipped, and duplicates are kept.
            val audioTrackGroups = playerModel.currentTrackGroups
            val audioLanguages = ArrayList<String>()
            if (audioTrackGroups != null) {
                for (index in 0 until audioTrackGroups.length) {
                    val sampleMimeType = audioTrackGroups.get(index).getFormat(0).sampleMimeType
                    val language = audioTrackGroups.get(index).getFormat(0).language
                    KKSLog.w("c", "sampleMimeType:$sampleMimeType")
                    KKSLog.w("c", "audioTrack:$language")
                    if (sampleMimeType != null && sampleMimeType.startsWith("audio", false)) {
                        if (language != null && language != "und") {
                            audioLanguages.add(language)
                        }
                    }
                }
            }
            val audioTrack: String? = playerModel.player.currentAudioTrack
            val audioOptions = audioLanguages.map {
                AudioOption(it, audioTrack.equals(it, false))
            }

            val textTrackGroups = playerModel.currentTrackGroups
            val subtitleLanguages = ArrayList<String>()
            if (textTrackGroups != null) {
                for (index in 0 until textTrackGroups.length) {
                    val sampleMimeType = textTrackGroups.get(index).getFormat(0).sampleMimeType
                    val language = textTrackGroups.get(index).getFormat(0).language
                    if (sampleMimeType != null && sampleMimeType.startsWith("text", false)) {
                        if (language != null && language != "und") {
                            subtitleLanguages.add(language)
                        }
                    }
                }
            }
            // The "no subtitles" entry is added only when real languages exist. For example, en
            // and ja give the list [no subtitles, en, ja].
            if (subtitleLanguages.isNotEmpty()) {
                subtitleLanguages.add(0, playerState.context.getString(R.string.no_subtitles))
            }
            val subtitleTrack: String? = playerModel.player.currentSubtitle
            val subtitleOptions = subtitleLanguages.map {
                // A null current subtitle selects the "no subtitles" entry.
                val selected = subtitleTrack.equals(it, false) ||
                    subtitleTrack == null && it == context.getString(R.string.no_subtitles)
                SubtitleOption(it, selected)
            }

            val settingDialogData = SettingDialogData(
                qualityItems,
                settingItems,
                mediaSourceOptions,
                speedOptions,
                audioOptions,
                subtitleOptions,
                playerState.settingOptionConfig
            )
            listener.onShowDialog(PaaSDialogEvent.SettingDialogEvent(settingDialogData))
        }

        val analytics = playerState.analytics
        Log.isLoggable(LOG_TAG, Log.DEBUG)
        analytics.reporter.logEvent("setting_page_entered", emptyMap())
    }

    /**
     * Does nothing until recommendations are enabled.
     */
    fun showRecommendation() {
        if (!recommendationEnabled) return

        transitionTo(recommendationState)
    }

    /**
     * Registers for cast events. When a device is connected the media is cast now; otherwise the
     * first call only shows the cover and sets shouldAutoLoad, and later calls load locally.
     */
    fun startCasting() {
        CaaS.addListener(castEventListenerImpl)
        if (CaaS.isConnected()) {
            castCurrentMedia()
        } else {
            if (!paramData.shouldAutoLoad) {
                paramData.coverImgUrl?.let {
                    view.showCoverImage(it)
                }
                paramData.shouldAutoLoad = true
            } else {
                view.enableMenuItems(false)
                playerState.loadAndRun(null, null)
            }
        }
    }

    /**
     * Non-live content saves its resume point. Posted tasks are removed, and the presenter leaves
     * the end roll or ad state.
     */
    fun stopCasting() {
        CaaS.removeListener(castEventListenerImpl)

        // Keep the position to resume from.
        if (paramData.contentType != ContentType.Lives) {
            playerState.contentState.player?.lastPlayedTime = playerState.toAdjustedPosition(lastPosition)
        }

        handler.pendingTasks.forEach {
            handler.handler.removeCallbacks(it as Runnable)
        }

        if (currentState == endRollStateHolder) {
            resetEndRoll()
        } else if (currentState == adState) {
            transitionTo(playingState)
        }
    }

    /**
     * Keeps the screen on and shows loading, and hides the mid panel unless recommendations are
     * showing.
     */
    fun prepareUseCase() {
        keepScreenOnBinder?.callback?.invoke(true)

        view.showLoading(true)

        if (currentState != recommendationState) {
            view.showViewByViewType(PaaSContract.View.ViewType.MID_CONTROL_PANEL, false)
        }
    }

    // Cast
    fun castCurrentMedia() {
        if (playerState.parameters.contentType == ContentType.Offline) {
            playerState.handleError(PaaSErrorEvent.PaaSInternalError(PaaSInternalErrorType.CASTING_OFFLINE))
            return
        }

        val contentId = playerState.contentState.currentContentId
        val loadType = playerState.parameters.contentType
        val licenseId = paramData.licenseId
        val accessToken: String
        val hostUrl: String
        val deviceId: String
        if (paramData is PaaSParameter) {
            accessToken = paramData.accessToken
            hostUrl = paramData.hostUrl
            deviceId = paramData.deviceId
        } else {
            accessToken = ""
            hostUrl = ""
            deviceId = ""
        }
        val customHeader = paramData.customHeader.orEmpty()
        val customQuery = paramData.customQuery.orEmpty()

        CaaS.cast(
            contentId, loadType, licenseId, accessToken, hostUrl, deviceId, customHeader, customQuery,
            paramData.defaultMediaSourceType
        )
        view.onBackPressed()
    }

    /**
     * Any value other than 1 or 2 is shown as the string "null".
     */
    private fun controlStateName(controlState: Int): String = when (controlState) {
        CONTROL_STATE_IDLE -> "CONTROL_STATE_IDLE"
        CONTROL_STATE_READY -> "CONTROL_STATE_READY"
        else -> "null"
    }

    private fun logDebug(msg: String) {
        // Only the level check is made; the message itself is not written.
        Log.isLoggable(LOG_TAG, Log.DEBUG)
    }

    companion object {
        private const val LOG_TAG = "PartyBoy"

        /**
         * setControlState acts only on the step from 1 to 2.
         */
        private const val CONTROL_STATE_IDLE = 1
        private const val CONTROL_STATE_READY = 2

        /** Seconds the end roll counts down before the next item plays. */
        private const val END_ROLL_COUNTDOWN_SECONDS = 10L
    }

}
