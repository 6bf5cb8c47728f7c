/*
 * Drives a set-top-box player screen by turning PaaSModel and player callbacks into LiveData that
 * views observe, and by switching among ControlState objects that decide what the control panel
 * shows. The lifecycle observer methods register, attach, detach and stop the model in step with
 * the screen, and subclasses hook in through the on…ed methods and the abstract key, click, focus
 * and action handlers. PlayerModelCallback, installed in init, writes player state, position,
 * content, error, ad and end-roll events into the LiveData fields, and posts its state switches
 * through mainThreadPoster. setControlState hides the old state's overlay, records it as
 * previousControlState and enters the new one, while the ad-end callbacks restore
 * previousControlState directly. The lateinit ControlState fields must be assigned before any of
 * these switches run.
 */
package com.pritatia.android.paas.internal.stb.viewModel

import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

import ads.AdCuePoint
import ads.AdType

import app.broadcast.IntentDispatcher
import app.broadcast.MediaUtils
import app.broadcast.PlaybackAction
import app.broadcast.SingleEventLiveData
import app.errors.ErrorMessage
import app.player.model.Playback
import app.player4.updateIfChanged
import app.stb.state.AdStateHandler
import app.stb.state.ControlState
import app.stb.state.ControlState.ControlAction
import app.stb.state.EndRollStateHandler
import app.stb.state.RecommendationStateHandler
import app.stb.state.SelectedVersionStateHandler
import app.stb.state.SeekModeStateHandler
import app.stb.state.WithoutControlPanelStateHandler

import com.pritatia.android.ottfs.player.KKSPlayer
import com.pritatia.android.ottfs.player.data.KKSPlaybackState
import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.PaaSContract
import com.pritatia.android.paas.player.common.PaaSController
import com.pritatia.android.paas.player.common.PaaSParameter
import com.pritatia.android.paas.player.common.PaaSProvider
import com.pritatia.android.paas.player.common.callback.ControlStateEventListener
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.data.PreloadInput
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent
import com.pritatia.android.paas.player.stb.KeyEventBundle

import media.MediaSessionCallback

import player.PaaSModel
import player.SeekAction

import threading.MainThreadPoster
import thumbnail.ThumbnailProvider

/**
 * Serves as both the PaaSProvider read side and the PaaSController command side, so getController
 * hands out this same object.
 */
abstract class BaseViewModel constructor(
    model: PaaSModel,
    paramData: PaaSParameter,
    lifecycle: Lifecycle
) : ViewModel(), PaaSProvider, PaaSController, MediaSessionCallback, LifecycleObserver {
    companion object {
        private const val LOG_TAG = "PartyBoy"
        /**
         * Kept in the companion, so one value is shared by every BaseViewModel instance;
         * scheduleResetPanel uses it as a postDelayed delay in milliseconds, and
         * setAutoHideInterval stores its argument here unchanged.
         */
        var autoHideInterval: Long = 3000
        /**
         * Only ever turns the screen-on flag on, and only when autoKeepScreenOnEnabled is set; it
         * is turned off again by resetPlayback and by a READY state while not playing.
         */
        private fun BaseViewModel.keepScreenOn() {
            if (paramData.autoKeepScreenOnEnabled) screenOnLiveData.value = true
        }

        private fun debugLog(msg: String) {
            // Only the level check is made; the message itself is not written.
            Log.isLoggable(LOG_TAG, Log.DEBUG)
        }
    }

    /**
     * The view region that has focus; currentFocusedView falls back to None while
     * focusAreaLiveData holds no value.
     */
    enum class FocusArea {
        None, Normal, PlayButton, SeekBar, Recommendation, MysteriousView, AdSkip, AdPlayButton
    }

    private val requestCodeA = 5566
    private val requestCodeB = 5567

    private var focusArea: FocusArea = FocusArea.None
    protected lateinit var normalControlState: ControlState
    protected lateinit var withoutPanelControlState: ControlState
    protected lateinit var selectedVersionControlState: ControlState
    protected lateinit var normalFocusedPlayPausePanelControlState: ControlState
    /**
     * Backing field of controlState; it is null until the first setControlState, and the ad-end
     * callbacks write it directly, bypassing setControlState.
     */
    private var activeState: ControlState? = null
    /**
     * The current state. Assigning goes through setControlState, so the old overlay is hidden and the
     * new state entered; reading before the first assignment throws.
     */
    protected var controlState: ControlState
        get() = activeState!!
        @JvmName("assignControlState")
        set(value) = setControlState(value)
    /**
     * The state that was active before the last switch through setControlState; on the very first
     * switch there is no earlier state, so it is set to the new state itself. The ad-end callbacks
     * return to it.
     */
    protected lateinit var previousControlState: ControlState
    protected lateinit var endRollControlState: ControlState
    protected lateinit var recommendModeControlState: ControlState
    protected lateinit var adControlState: ControlState
    /**
     * Told the new stateType after every switch, by setControlState and by the ad-end restores;
     * while null, nobody is told.
     */
    private var controlStateListener: ControlStateEventListener? = null
    /**
     * Position that restorePlayback seeks to for a standalone player; it starts at 0.
     */
    private var resumePosition: Long = 0
    /**
     * Chooses, in onNeedShowRecommendation, between the recommendation state and the normal
     * play/pause panel.
     */
    private var recommendationEnabled = false
    private var seekEnabled = false
    /**
     * One-shot flag: when true, the next setControlState enters its state without animation and
     * then clears it.
     */
    private var skipEnter = false
    private var pendingFlag = false
    private var lastFlag: Boolean? = null


    protected val mainThreadPoster = MainThreadPoster()
    protected val paaSModel: PaaSModel = model
    protected val paramData: PaaSParameter = paramData
    protected var lifecycle: Lifecycle = lifecycle
    protected val playbackSession: PaaSModel.ProgressTracker = model.progressTracker
    /**
     * 10 * 1000 ms, that is 10 seconds.
     */
    protected val defaultSeekIntervalMs: Long = 10 * 1000L
    protected val ignoredKeyCodes: List<Int> = listOf(90, 89)
    protected val pauseKeyCode = KeyEvent.KEYCODE_MEDIA_PAUSE
    protected val playKeyCode = KeyEvent.KEYCODE_MEDIA_PLAY

    /**
     * First value is panel visibility and second is title visibility, in the order setVisibility
     * writes them.
     */
    protected val visibilityLiveData = MutableLiveData<Pair<Boolean, Boolean>>()
    protected val timeLiveData = MutableLiveData<Long>()
    protected val timeTextLiveData = MutableLiveData<String>() // start time + "-" + end time
    protected val subtitleLiveData = MutableLiveData<String>()
    protected val errorEvents = SingleEventLiveData<ErrorMessage>() // unhandled errors and events
    protected val screenOnLiveData = MutableLiveData<Boolean>()
    protected val durationLiveData = MutableLiveData<Long>()
    protected val titleLiveData = MutableLiveData<String>()
    protected val playerLiveData = SingleEventLiveData<KKSPlayer>()
    protected val playbackActionLiveData = MutableLiveData<PlaybackAction>()
    protected val positionLiveData = MutableLiveData<Long>()
    internal val focusAreaLiveData = MutableLiveData<FocusArea>()
    protected val hasNextLiveData = MutableLiveData<Boolean>()
    protected val hasPreviousLiveData = MutableLiveData<Boolean>()
    protected val miscData = MutableLiveData<Any>()
    protected val hasItemsLiveData = MutableLiveData<Boolean>()
    protected val loadingLiveData = MutableLiveData<Boolean>()
    /**
     * Integer button codes written by this class: 0 on IDLE, 6 on BUFFERING, 3 or 2 on READY when
     * playing or not, 3 on each position update and seek, and 1 on resetPlayback.
     */
    protected val buttonStateLiveData = MutableLiveData<Int>()
    /**
     * Holds (swipeRefreshEnabled, seekBarEnabled) as written by setFlags.
     */
    protected val pairLiveData = MutableLiveData<Pair<Boolean, Boolean>>()
    internal val endRollLiveData = MutableLiveData<Boolean>()
    protected val controlsLiveData = MutableLiveData<Boolean>()
    internal val seekingLiveData = MutableLiveData<Boolean>()
    internal val skipLiveData = MutableLiveData<Boolean>()
    protected val tagsLiveData = MutableLiveData<List<String>>()
    /**
     * Starts as true, posted in init; READY sets it to false and resetPlayback sets it back to
     * true.
     */
    protected val panelHidden = SingleEventLiveData<Boolean>()
    protected val pendingLiveData = MutableLiveData<Boolean>()
    protected val adCuePointsLiveData = MutableLiveData<List<AdCuePoint>>()
    protected val playingAdCuePointsLiveData = MutableLiveData<List<AdCuePoint>>()
    protected val playingAdCuePointLiveData = MutableLiveData<AdCuePoint>()
    protected val adPlayingLiveData = MutableLiveData<Boolean>()
    protected val adPositionLiveData = MutableLiveData<Long>()
    protected val statusLiveData = MutableLiveData<Int>()
    protected val keyLock = SingleEventLiveData<Boolean>()
    protected val seekPosition = MutableLiveData<Long>() // the last position sought to
    protected val progressLiveData = MutableLiveData<Long>() // the seek bar's shown progress
    protected val mysteriousLiveData = MutableLiveData<Boolean>()
    protected val selectedVersionLiveData = MutableLiveData<List<String>>()
    protected var savedSeekPosition: Long? = null
    protected var progressMs: Long = 0
    protected var isPlaybackRequested = false
    protected var pendingPlayState: Boolean? = null
    protected var resetPending = false
    protected var isErrorShown = false
    /** Set when the player reaches READY, cleared when it goes back to IDLE. */
    protected var isPlayerReady = false
    /**
     * Derived from the active control state, not from adPlayingLiveData, so it turns true only
     * once the posted switch to an AdStateHandler has run.
     */
    protected val isAdPlaying: Boolean
        get() = activeState is AdStateHandler
    /**
     * A null endRollLiveData counts as not shown.
     */
    protected val isEndRollShown: Boolean
        get() = endRollLiveData.value == true
    /**
     * Reads controlsLiveData, which setControlsVisible writes.
     */
    protected val isCountDownVisible: Boolean
        get() = controlsLiveData.value == true
    /**
     * The setter writes LiveData.value, which has to happen on the main thread.
     */
    protected var isMysteriousShown: Boolean
        get() = mysteriousLiveData.value == true
        set(value) {
            mysteriousLiveData.value = value
        }
    protected val hasRecommendations: Boolean
        get() = hasItemsLiveData.value == true
    protected val currentFocusedView: FocusArea
        get() = focusAreaLiveData.value ?: FocusArea.None

    /**
     * This and the other *Data fields below are the same LiveData objects as the *LiveData fields
     * above, so a write through either name reaches the same observers.
     */
    protected val visibilityData: MutableLiveData<Pair<Boolean, Boolean>> = visibilityLiveData

    protected val titleData: MutableLiveData<String> = titleLiveData

    protected val playerData: SingleEventLiveData<KKSPlayer> = playerLiveData

    protected val playbackActionData: MutableLiveData<PlaybackAction> = playbackActionLiveData

    protected val positionData: MutableLiveData<Long> = positionLiveData

    protected val adPositionData: MutableLiveData<Long> = adPositionLiveData

    protected val durationData: MutableLiveData<Long> = durationLiveData

    protected val screenOnData: MutableLiveData<Boolean> = screenOnLiveData

    protected val focusAreaData: MutableLiveData<FocusArea> = focusAreaLiveData

    protected val timeData: MutableLiveData<Long> = timeLiveData

    protected val hasNextData: MutableLiveData<Boolean> = hasNextLiveData

    protected val hasPreviousData: MutableLiveData<Boolean> = hasPreviousLiveData

    protected val hasItemsData: MutableLiveData<Boolean> = hasItemsLiveData

    protected val loadingData: MutableLiveData<Boolean> = loadingLiveData

    protected val timeTextData: MutableLiveData<String> = timeTextLiveData

    protected val subtitleData: MutableLiveData<String> = subtitleLiveData

    protected val errorEventsData: SingleEventLiveData<ErrorMessage> = errorEvents

    protected val buttonStateData: MutableLiveData<Int> = buttonStateLiveData

    protected val endRollData: MutableLiveData<Boolean> = endRollLiveData

    protected val controlsData: MutableLiveData<Boolean> = controlsLiveData

    protected val seekingData: MutableLiveData<Boolean> = seekingLiveData

    protected val skipData: MutableLiveData<Boolean> = skipLiveData

    protected val tagsData: MutableLiveData<List<String>> = tagsLiveData

    protected val pairData: MutableLiveData<Pair<Boolean, Boolean>> = pairLiveData

    protected val adCuePointsData: MutableLiveData<List<AdCuePoint>> = adCuePointsLiveData

    protected val playingAdCuePointsData: MutableLiveData<List<AdCuePoint>> = playingAdCuePointsLiveData

    protected val playingAdCuePointData: MutableLiveData<AdCuePoint> = playingAdCuePointLiveData

    protected val pendingData: MutableLiveData<Boolean> = pendingLiveData

    protected val adPlayingData: MutableLiveData<Boolean> = adPlayingLiveData

    val panelHiddenData: SingleEventLiveData<Boolean> = panelHidden

    /**
     * True only when panelHidden holds true. While panelHidden has no value yet it is false, and
     * it stays false until the value posted in init arrives.
     */
    val isPanelHidden: Boolean
        get () = panelHidden.value ?: false

    /**
     * A single runnable instance, so scheduleResetPanel can cancel an earlier post with
     * removeCallbacks before posting again; when it runs it moves to the panel-less state.
     */
    private val resetPanelRunnable = Runnable {
        setControlState(withoutPanelControlState)
    }

    init {
        // postValue delivers on the main thread later, instead of setting the value during
        // construction.
        panelHidden.postValue(true)

        val filters: ArrayList<String> = arrayListOf()

        // From here on the model reports player, content, ad and error events through
        // PlayerModelCallback.
        paaSModel.callback = PlayerModelCallback()
        paaSModel.connectivityReceiver.actions.addAll(filters)
        // IntentSink ignores every intent it receives.
        paaSModel.connectivityReceiver.listener = IntentSink()
    }

    final override fun getController(): PaaSController {
        return this
    }

    override fun play() {

    }

    override fun pause() {

    }

    /**
     * Clamps a target beyond the adjusted duration to that duration, unless playback has already
     * ENDED, in which case nothing happens. Example: with duration 60000 and position 75000, a
     * non-ended player gets position, seekPosition and seekWhenReady set to 60000.
     * adPositionLiveData is derived from the unclamped 75000, through getRemainingTime when an ad
     * player exists and as-is otherwise. The button state goes to 3.
     */
    final override fun seek(position: Long) {
        var normalized = position
        val normalizedPosition = paaSModel.adsManager.adPlayer?.getRemainingTime(position) ?: position
        val dur = paaSModel.adjustedDuration
        if (position > dur) {
            if (playbackState == PaaSProvider.PlaybackState.ENDED) return
            normalized = dur
        }
        // Pending model callbacks are cancelled before the new position is published and the seek
        // is queued.
        paaSModel.cancelPendingCallbacks()
        durationLiveData.value = dur
        positionLiveData.value = normalized
        seekPosition.value = normalized
        adPositionLiveData.value = normalizedPosition
        // The seek is handed to the model as a SeekAction, to be carried out once the player is
        // ready.
        paaSModel.seekWhenReady(normalized, SeekAction(paaSModel, normalized))
        buttonStateLiveData.value = 3
    }

    /** Stops playback, as on stop of the lifecycle, without detaching the listeners. */
    fun stop() {
        paaSModel.stopPlayback()
    }

    final override fun seekToDefaultPosition() {

    }

    override fun fastForward(second: Long) {

    }

    override fun rewind(second: Long) {

    }

    override fun replay() {

    }

    override fun playPrevious() {

    }

    override fun playNext() {

    }

    final override fun load() {

    }

    final override fun release() {

    }

    final override fun setMute(isMute: Boolean) {

    }

    final override fun setSubtitleTrack(locale: String?) {
        // A null locale is passed to the player as an empty string; setAudioTrack does the same.
        paaSModel.player.subtitleTrack = locale.orEmpty()
    }

    override fun setAudioTrack(locale: String?) {
        paaSModel.player.audioTrack = locale.orEmpty()
    }

    final override fun restart() {

    }

    final override fun preload(list: List<PreloadInput>) {

    }

    final override fun cancelPreCache() {

    }

    final override fun cancelPreCacheAndPlay() {

    }

    final override fun setPlaybackSpeed(playbackSpeed: Float) {
        paaSModel.player.playbackSpeed = playbackSpeed
    }

    final override fun setAutoHideInterval(second: Long) {
        autoHideInterval = second
    }

    final override fun setBackgroundPlayback(isEnable: Boolean) {

    }

    final override fun getPosition(): Long {
        // The raw player position goes through the model's adjustment, so it is on the same scale
        // as getDuration's adjustedDuration.
        return paaSModel.toAdjustedPosition(paaSModel.currentPosition)
    }

    final override fun getBuffering(): Long {
        return paaSModel.player.bufferedPosition
    }

    final override fun getDuration(): Long {
        return paaSModel.adjustedDuration
    }

    final override fun getPlaybackState(): PaaSProvider.PlaybackState {
        return paaSModel.playbackState2
    }

    final override fun isPlaying(): Boolean {
        return paaSModel.player.isPlaying()
    }

    final override fun getContentQualities(): List<Int> {
        return paaSModel.contentState.copyResolutions()
    }

    final override fun getPlaybackSpeed(): Float {
        return paaSModel.player.playbackSpeed
    }

    final override fun getContentInfo(): Content? {
        return paaSModel.contentState.content
    }

    final override fun getCurrentLiveOffset(): Long {
        return paaSModel.player.currentLiveOffset
    }

    final override fun getPositionWithoutWindowStartTime(): Long {
        return paaSModel.player.positionWithoutWindowStartTime
    }

    final override fun getTotalBufferedDuration(): Long {
        return paaSModel.player.totalBufferedDuration
    }

    final override fun getTargetLiveOffsetMs(): Long {
        return paaSModel.player.targetLiveOffsetMs
    }

    final override fun getMaxLiveOffsetMs(): Long {
        return paaSModel.player.maxLiveOffsetMs
    }

    final override fun getMinLiveOffsetMs(): Long {
        return paaSModel.player.minLiveOffsetMs
    }

    final override fun getIsCurrentWindowLive(): Boolean {
        return paaSModel.player.getIsCurrentWindowLive()
    }

    final override fun getIsCurrentWindowDynamic(): Boolean {
        return paaSModel.player.getIsCurrentWindowDynamic()
    }

    open fun onCreated() {

    }

    /**
     * Registers the player listener before the subclass hook runs, so onCreated already sees a
     * listening model.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        paaSModel.registerPlayerListener()
        onCreated()
    }

    open fun onStarted() {

    }

    /**
     * Attaches the model first, then calls the subclass hook.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        paaSModel.attach()
        onStarted()
    }

    open fun onResumed() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        onResumed()
    }

    open fun onPaused() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        onPaused()
    }

    open fun onStopped() {

    }

    /**
     * Detaches the model's listeners, then stops playback, then calls the subclass hook last.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        Log.isLoggable(LOG_TAG, Log.DEBUG)
        paaSModel.detachListeners()
        paaSModel.stopPlayback()
        onStopped()
    }

    open fun onDetached() {

    }

    private fun setPlayPauseButtonState(state: Int) {
        buttonStateLiveData.value = state
    }

    /**
     * Does nothing when cs equals the active state. Otherwise it hides the old overlay, records
     * the old state (or cs itself on the first call) as previousControlState, enters cs and tells
     * the listener. Entry animates except on SeekMode→WithoutControlPanel,
     * EndRoll→WithoutControlPanel and WithoutControlPanel→EndRoll, or when skipEnter is set.
     * Example: leaving seek mode for the panel-less state enters it with anim false.
     */
    fun setControlState(cs: ControlState) {
        val prev = activeState
        if (prev != cs) {
            debugLog("Next Control State: ${cs.javaClass.simpleName}")
            previousControlState = prev ?: cs
            prev?.hideOverlay()
            activeState = cs
            val anim = !(previousControlState is SeekModeStateHandler && controlState is WithoutControlPanelStateHandler) &&
                !(previousControlState is EndRollStateHandler && controlState is WithoutControlPanelStateHandler) &&
                !(previousControlState is WithoutControlPanelStateHandler && controlState is EndRollStateHandler) &&
                !skipEnter
            // Cleared before enterState, so the flag affects only this one switch, even if
            // enterState switches again.
            skipEnter = false
            controlState.enterState(anim)
            controlStateListener?.onControlStateChanged(controlState.stateType)
        }
    }

    /**
     * With forced true, the same value is written again, so observers are notified even when
     * nothing changed.
     */
    fun setControlsVisible(visible: Boolean, forced: Boolean) {
        if (forced || controlsLiveData.value != visible) controlsLiveData.value = visible
    }

    abstract fun handleKeyEvent(keyCode: Int, event: KeyEvent?, focusedView: FocusArea, helper: KeyEventBundle?): Boolean

    /**
     * Always cancels a pending auto-hide first, even in an ad state. It posts a new one only when
     * no ad state is active, playbackAction is PAUSE (which READY sets while playing),
     * hiddenTimeOut is false and the state is not end roll. Example: READY while playing leads to
     * the panel-less state after autoHideInterval, 3000 ms by default.
     */
    protected fun scheduleResetPanel(hiddenTimeOut: Boolean) {
        mainThreadPoster.run {
            handler.removeCallbacks(resetPanelRunnable)
            // run here is the inline scope function, so this return leaves scheduleResetPanel
            // itself.
            if (activeState is AdStateHandler) return
            if (playbackActionLiveData.value == PlaybackAction.PAUSE && !hiddenTimeOut) {
                if (controlState !is EndRollStateHandler) handler.postDelayed(
                    resetPanelRunnable,
                    autoHideInterval
                )
            }
        }
    }

    // Returns the panel and the playback views to their initial state.
    open fun resetPlayback() {
        // The action is set to PLAY before scheduleResetPanel(false) runs, so that call only
        // cancels any pending auto-hide and posts none.
        setControlState(normalFocusedPlayPausePanelControlState)
        playbackActionLiveData.value = PlaybackAction.PLAY
        scheduleResetPanel(false)
        if (paramData.autoKeepScreenOnEnabled) screenOnLiveData.value = false
        loadingLiveData.value = false
        durationLiveData.value = 0L
        positionLiveData.value = 0L
        adPositionLiveData.value = 0L
        hasNextLiveData.value = false
        hasPreviousLiveData.value = false
        setPlayPauseButtonState(1)
        panelHidden.updateIfChanged(true)
    }

    /**
     * Pair compares by value, so observers are notified only when one of the two flags actually
     * changes.
     */
    fun setFlags(swipeRefreshEnabled: Boolean, seekBarEnabled: Boolean) {
        if (pairLiveData.value != swipeRefreshEnabled to seekBarEnabled) {
            pairLiveData.value = swipeRefreshEnabled to seekBarEnabled
        }
    }

    abstract fun onControlAction(action: ControlAction)

    internal fun setVisibility(panelVisible: Boolean, titleVisible: Boolean) {
        // Always writes, so observers are notified even when both flags are unchanged.
        visibilityLiveData.value = Pair(panelVisible, titleVisible)
    }

    abstract fun onViewClicked(view: View)

    open fun onFocusLost(focusedView: FocusArea) {}

    abstract fun onFocusChanged(focusedView: FocusArea)

    open fun onKeyPressed(keyCode: Int) {}

    /** Re-enters the state that fits the current playback; by default the state is kept. */
    open fun refreshControlState() {}

    /** The state shown when the panel comes back: the normal panel with play/pause focused. */
    protected fun defaultState(): ControlState = normalFocusedPlayPausePanelControlState

    /**
     * True whenever the ads manager holds an ad player, whether or not an ad is playing right now.
     */
    protected fun hasAds(): Boolean = paaSModel.adsManager.adPlayer != null

    /** With hiddenTimeOut false, the panel hides itself after autoHideInterval while playing. */
    protected fun setOverlayTimeoutEnabled(hiddenTimeOut: Boolean) = scheduleResetPanel(hiddenTimeOut)

    /** After moving to another item: its progress starts again from 0, and loading shows until it plays. */
    protected fun onItemSkipped() {
        seekPosition.value = 0L
        progressLiveData.value = 0L
        progressMs = 0L
        loadingLiveData.value = true
    }

    protected fun currentControlState() = controlState

    internal fun normalPlayPauseState() = normalFocusedPlayPausePanelControlState

    protected fun isInAdState() = controlState is AdStateHandler

    protected fun isEndRollState() = controlState is EndRollStateHandler

    protected fun isRecommendationState() = controlState is RecommendationStateHandler

    protected fun isSelectedVersionState() = controlState is SelectedVersionStateHandler

    /**
     * A standalone player seeks to resumePosition and then lets the subclass handle PLAY_VIDEO.
     * Otherwise savedPosition is only published: when it is null, positionLiveData becomes null
     * and adPositionLiveData is left unchanged.
     */
    protected fun restorePlayback(standalonePlayer: Boolean) {
        if (standalonePlayer) {
            seek(resumePosition)
            onControlAction(ControlAction.PLAY_VIDEO)
        } else {
            positionLiveData.value = savedPosition
            savedPosition?.let {
                adPositionLiveData.value = paaSModel.adsManager.adPlayer?.getRemainingTime(it) ?: it
            }
        }
    }

    /**
     * Needs both the parameter flag and a started model.
     */
    protected fun getThumbnailSeekingAvailable(): Boolean = paramData.thumbnailSeekingEnabled && paaSModel.isStarted

    /**
     * The TV thumbs bar's view of seek preview: enabled as getThumbnailSeekingAvailable says, and
     * fed by the model's thumbnail provider, which is null until the thumbnail metadata is loaded.
     */
    fun isSeekPreviewEnabled(): Boolean = getThumbnailSeekingAvailable()

    val thumbnailProvider: ThumbnailProvider?
        get() = paaSModel.playbackStatus

    private var savedPosition: Long? = null

    /**
     * Inner class, so it reads and writes this view model's fields. It sets LiveData values
     * directly and posts every state switch through mainThreadPoster.
     */
    inner class PlayerModelCallback : PaaSContract.PaaSModelCallback {
        /**
         * Acts only for Videos content. The posted block skips when previousControlState is set
         * and already current; otherwise it restores that state without animation. Because it
         * bypasses setControlState, previousControlState and skipEnter are left as they were.
         */
        override fun onAdBreakEnded(adType: AdType) {
            if (paramData.contentType != ContentType.Videos) return
            mainThreadPoster.post {
                if (this@BaseViewModel::previousControlState.isInitialized && controlState == previousControlState) return@post
                debugLog("Reset to Previous Control State: ${previousControlState.javaClass.simpleName}")
                controlState.hideOverlay()
                activeState = previousControlState
                controlState.enterState(false)
                controlStateListener?.onControlStateChanged(controlState.stateType)
            }
        }

        /**
         * For Videos content an ad break also starts the ad period (switch to the ad state); the
         * playing cue point is published for every content type.
         */
        override fun onAdBreakStarted(playingAdCuePoint: AdCuePoint, playingAdCuePointList: List<AdCuePoint>, adType: AdType) {
            if (paramData.contentType == ContentType.Videos) onAdPeriodStarted(playingAdCuePointList, adType)
            playingAdCuePointLiveData.value = playingAdCuePoint
        }

        /**
         * Same restore as onAdBreakEnded, but without the Videos check.
         */
        override fun onAdPeriodEnded(adType: AdType) {
            mainThreadPoster.post {
                if (this@BaseViewModel::previousControlState.isInitialized && controlState == previousControlState) return@post
                debugLog("Reset to Previous Control State: ${previousControlState.javaClass.simpleName}")
                controlState.hideOverlay()
                activeState = previousControlState
                controlState.enterState(false)
                controlStateListener?.onControlStateChanged(controlState.stateType)
            }
        }
        /**
         * The switch to the ad state is posted while the cue-point list is set at once, so
         * observers see the list before the state changes.
         */
        override fun onAdPeriodStarted(playingAdCuePointList: List<AdCuePoint>, adType: AdType) {
            mainThreadPoster.post {
                setControlState(adControlState)
            }
            playingAdCuePointsLiveData.value = playingAdCuePointList
        }

        override fun onAdTapped() {
        }

        override fun onContentUpdate(content: Content) {
            titleLiveData.value = content.title
            // Content times are multiplied by 1000 to get milliseconds, with null counting as 0.
            // Example: startTime 3600 gives 3600000 ms, and the text becomes the two formatted
            // times joined by "-".
            val startTime = (content.startTime?.toInt() ?: 0) * 1000L
            val endTime = (content.endTime?.toInt() ?: 0) * 1000L
            timeTextLiveData.value = MediaUtils.formatTime(startTime) + "-" + MediaUtils.formatTime(endTime)
            subtitleLiveData.value = content.subtitle
        }

        override fun onErrorNotHandled(errorEvent: PaaSErrorEvent) {
            // Stays set until onRestartPlayback clears it.
            isErrorShown = true
            errorEvents.value = ErrorMessage(errorEvent.errorType, errorEvent.errorCode, errorEvent.getErrorMessageResourceId())
        }

        override fun onEventNotHandled(event: ErrorMessage) {
            errorEvents.value = event
        }

        /**
         * Either branch posts a switch: to the recommendation state when recommendation is
         * enabled, else to the normal play/pause panel.
         */
        override fun onNeedShowRecommendation() {
            if (recommendationEnabled) {
                mainThreadPoster.post {
                    setControlState(recommendModeControlState)
                }
            } else {
                mainThreadPoster.post {
                    setControlState(normalPlayPauseState())
                }
            }
        }

        override fun onPlaybackChange(playback: Playback) {
            playerLiveData.value = paaSModel.player.player
            // The title is replaced only when the model has content; the next and previous flags
            // are refreshed on every playback change.
            contentInfo?.let {
                titleLiveData.value = it.title
            }
            hasNextLiveData.value = paaSModel.hasNextVideo()
            hasPreviousLiveData.value = paaSModel.hasPreviousVideo()
        }

        override fun onPlayerInitialized(player: KKSPlayer) {
            playerLiveData.value = paaSModel.player.player
        }

        override fun onPlayerReleased() {
            playerLiveData.value = paaSModel.player.player
        }

        /**
         * Maps player states to UI flags: IDLE clears readiness; BUFFERING shows loading; READY
         * shows the panel, picks the action and button from the playing state and starts the
         * auto-hide timer; ENDED offers PLAY again. Other states change nothing.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: KKSPlaybackState) {
            when (playbackState) {
                KKSPlaybackState.IDLE -> {
                    isPlayerReady = false
                    setPlayPauseButtonState(0)
                }
                KKSPlaybackState.BUFFERING -> {
                    keepScreenOn()
                    loadingLiveData.value = true
                    setPlayPauseButtonState(6)
                }
                KKSPlaybackState.READY -> {
                    isPlayerReady = true
                    panelHidden.updateIfChanged(false)
                    // The playing state is read once here, so the action and the button code
                    // agree.
                    val playing = isPlaying
                    playbackActionLiveData.value = if (playing) PlaybackAction.PAUSE else PlaybackAction.PLAY
                    setPlayPauseButtonState(if (playing) 3 else 2)
                    if (paramData.autoKeepScreenOnEnabled) screenOnLiveData.value = isPlaying
                    scheduleResetPanel(false)
                    loadingLiveData.value = false
                }
                KKSPlaybackState.ENDED -> {
                    playbackActionLiveData.value = PlaybackAction.PLAY
                    loadingLiveData.value = false
                }
                else -> Unit // Nothing to do
            }
        }

        override fun onPositionUpdate(position: Long) {
            durationLiveData.value = paaSModel.adjustedDuration
            // positionLiveData gets the position converted by toAdTime when an ad player exists,
            // while adPositionLiveData gets the raw position.
            positionLiveData.value = paaSModel.adsManager.adPlayer?.toAdTime(position) ?: position
            adPositionLiveData.value = position
            setPlayPauseButtonState(3)
        }

        override fun onReceiveAdCuePoints(cuePoints: List<AdCuePoint>) {
            adCuePointsLiveData.value = cuePoints
        }

        override fun onRestartPlayback() {
            isErrorShown = false
            loadingLiveData.value = true
            keepScreenOn()
        }

        /**
         * Does nothing while end roll is already shown. Only a first, non-retry show bumps the
         * model's end-roll count, and the switch to the end-roll state is posted.
         */
        override fun onShowEndRoll(retry: Boolean) {
            if (endRollLiveData.value != true) {
                if (!retry) paaSModel.endRollCounter.count += 1
                mainThreadPoster.post {
                    setControlState(endRollControlState)
                }
            }
        }

        override fun onShowLoading() {
            loadingLiveData.value = true
        }

        override fun onStartUseCase() {
            keepScreenOn()
            loadingLiveData.value = true
        }

        override fun onUseCaseComplete() {
            // True only when there is a next item (the end-roll content) to recommend.
            hasItemsLiveData.value = paaSModel.progressTracker.hasEndRoll()
            // Posted, so it sees the state as it stands once the queued switches have run. A
            // recommendation state is entered again without animation and without notifying the
            // listener, the panel-less state returns to the normal panel, and any other state is
            // left as is.
            mainThreadPoster.post {
                when {
                    currentControlState() is RecommendationStateHandler -> recommendModeControlState.enterState(false)
                    currentControlState() is WithoutControlPanelStateHandler -> {
                        setControlState(normalPlayPauseState())
                    }
                }
            }
        }
    }

    /**
     * Receives connectivity intents from the model's receiver and ignores them all.
     */
    class IntentSink : IntentDispatcher.IntentListener {
        override fun onIntent(intent: Intent) {}
    }
}
