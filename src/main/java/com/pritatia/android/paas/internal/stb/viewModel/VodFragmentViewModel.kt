/*
 * Drives video-on-demand playback on a set-top-box screen. It turns view clicks, remote key-ups
 * and lifecycle callbacks into calls on the PaaSModel player and into LiveData values the views
 * observe. Control-panel behaviour is a state machine: eight handler objects are built once in
 * init, the active one sits in controlState, and nextControlState picks the successor for each
 * key. Many transitions are posted through mainThreadPoster, so they take effect after the current
 * call returns. Most play and pause requests pass through performPlaybackAction, which keeps the
 * player, playbackActionLiveData and isPlaybackRequested in step.
 */
package com.pritatia.android.paas.internal.stb.viewModel

import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import app.broadcast.PlaybackAction
import com.au.aeonch.R
import com.pritatia.android.paas.player.common.PaaSParameter
import com.pritatia.android.paas.player.common.PaaSProvider
import com.pritatia.android.paas.player.stb.KeyEventBundle
import player.ChangeToEndRollAction
import player.PaaSModel
import app.player4.updateIfChanged
import app.stb.state.AdStateHandler
import app.stb.state.ControlState
import app.stb.state.ControlState.ControlAction
import app.stb.state.EndRollStateHandler
import app.stb.state.NormalOtherStateHandler
import app.stb.state.NormalPlayPauseStateHandler
import app.stb.state.RecommendationStateHandler
import app.stb.state.SeekModeStateHandler
import app.stb.state.SelectedVersionStateHandler
import app.stb.state.WithoutControlPanelStateHandler

class VodFragmentViewModel(
    val playerModel: PaaSModel,
    paramData: PaaSParameter,
    lifecycle: Lifecycle
) : BaseViewModel(playerModel, paramData, lifecycle) {
    /**
     * Returned by nextControlState for left/right keys and set when the seek bar gains focus; the
     * other handler fields assigned below are inherited.
     */
    val seekBarState: SeekModeStateHandler

    init {
        lifecycle.addObserver(this)
        // Every handler receives this view model. controlState is assigned only after all handler
        // fields are set, so defaultState() runs with them in place.
        seekBarState = SeekModeStateHandler(this)
        normalControlState = NormalOtherStateHandler(this)
        withoutPanelControlState = WithoutControlPanelStateHandler(this)
        normalFocusedPlayPausePanelControlState = NormalPlayPauseStateHandler(this)
        endRollControlState = EndRollStateHandler(this)
        recommendModeControlState = RecommendationStateHandler(this)
        selectedVersionControlState = SelectedVersionStateHandler(this)
        adControlState = AdStateHandler(this)
        controlState = defaultState()
    }

    override fun onRelease() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        playerModel.player.releasePlayer()
    }

    override fun onStopped() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
    }

    override fun onHidden() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
    }

    /**
     * Pauses the player directly instead of through performPlaybackAction, so
     * playbackActionLiveData and isPlaybackRequested keep their previous values; status 2 is then
     * published.
     */
    override fun onPlayRequested() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        playerModel.pausePlayback()
        statusLiveData.value = 2
    }

    /**
     * Stopping the player, locking keys and setting pendingSeekMs happen at once. Clearing
     * pendingPlayState, setting resetPending and restoring the default state wait for the posted
     * block. pendingSeekMs falls back to 0 when no seek position is known.
     */
    override fun resetPlayback() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        playerModel.stopPlayback()
        // While keyLock is true, handleKeyEvent swallows every key in ignoredKeyCodes.
        keyLock.updateIfChanged(true)
        if (isCountDownVisible) {
            setControlsVisible(false, false)
        }
        mainThreadPoster.post {
            pendingPlayState = null
            resetPending = true
            controlState = defaultState()
        }
        playerModel.pendingSeekMs = seekPosition.value ?: 0L
    }

    override fun pauseIfIdle() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        // Does nothing unless the player is ready and no ad, countdown or error is showing. The
        // transition is computed as if pauseKeyCode had been pressed with no focus, and both steps
        // run on the main thread.
        if (isPlayerReady && !isAdPlaying && !isCountDownVisible && !isErrorShown) {
            mainThreadPoster.post {
                val nextState =
                    nextControlState(pauseKeyCode, FocusArea.None)
                controlState = nextState
                performPlaybackAction(ControlAction.PAUSE_VIDEO)
            }
        }
    }

    override fun onFocusedViewChanged(focusedView: FocusArea) {
        focusAreaLiveData.value = focusedView
        // When the seek bar takes focus, the current position is saved and copied into progress so
        // the bar starts where playback is. A null seek position leaves progress untouched.
        if (focusedView === FocusArea.SeekBar) {
            savedSeekPosition = seekPosition.value
            seekPosition.value?.let {
                progressLiveData.value = it
                progressMs = it
            }
        }
    }

    override fun resumePlayback() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        if (isPlayerReady && !isAdPlaying && !isCountDownVisible && !isErrorShown) {
            mainThreadPoster.post {
                val nextState =
                    nextControlState(playKeyCode, FocusArea.None)
                controlState = nextState
                performPlaybackAction(ControlAction.PLAY_VIDEO)
            }
        }
    }

    override fun onSeekTo(timeMs: Long) {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        // Unlike the key path, this refuses seeks while not ready or while any overlay is showing.
        if (!isPlayerReady || isAdPlaying || isCountDownVisible || isErrorShown || isEndRollShown) {
            return
        }
        seek(timeMs)
        // isPlaybackRequested is false after PLAY_VIDEO and true after PAUSE_VIDEO. While playing,
        // the player resumes at the new position. While paused, only the displayed progress moves
        // to timeMs.
        if (!isPlaybackRequested) {
            playerModel.seekAndResume()
        } else {
            progressLiveData.value = timeMs
            progressMs = timeMs
        }
    }

    override fun onProgressChanged(progress: Int) {
        val p = progress.toLong()
        progressLiveData.value = p
        progressMs = p
    }

    /**
     * Same overlay guard as onNextRequested, but readiness is not checked. Status 9 is published
     * only when a previous item exists.
     */
    override fun onPreviousRequested() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        if (isAdPlaying || isCountDownVisible || isErrorShown || isEndRollShown) {
            return
        }
        if (playerModel.hasPreviousVideo()) {
            playerModel.playPreviousVideo()
            statusLiveData.value = 9
        } else {
            Log.isLoggable("PartyBoy", Log.DEBUG)
        }
    }

    /**
     * A non-positive interval falls back to defaultSeekIntervalMs inside computeSeekPosition.
     */
    override fun fastForward(seekIntervalMs: Long) {
        seek(computeSeekPosition(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, seekIntervalMs))
    }

    override fun rewind(seekIntervalMs: Long) {
        seek(computeSeekPosition(KeyEvent.KEYCODE_MEDIA_REWIND, seekIntervalMs))
    }

    override fun onNextRequested() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        if (isAdPlaying || isCountDownVisible || isErrorShown || isEndRollShown) {
            return
        }
        if (playerModel.hasNextVideo()) {
            playerModel.playNextVideo()
            statusLiveData.value = 10
        } else {
            Log.isLoggable("PartyBoy", Log.DEBUG)
        }
    }

    /**
     * Loading status 5, and status 4 in onLoadingFinished, are suppressed while any overlay is
     * showing.
     */
    override fun onLoadingStarted() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        if (isAdPlaying || isCountDownVisible || isErrorShown || isEndRollShown) {
            return
        }
        statusLiveData.value = 5
    }

    override fun onLoadingFinished() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        if (isAdPlaying || isCountDownVisible || isErrorShown || isEndRollShown) {
            return
        }
        statusLiveData.value = 4
    }

    override fun onViewClicked(view: View) {
        val viewId = view.id
        when (viewId) {
            R.id.v_count_down_inner_panel -> {
                // A null timer is skipped, and playback resumes either way.
                playerModel.countDown.timer?.cancel()
                playerModel.seekAndResume()
                return
            }
            R.id.iv_ad_play_pause_btn -> {
                performPlaybackAction(
                    if ((view.tag === PlaybackAction.PLAY)
                    ) ControlAction.PAUSE_VIDEO else ControlAction.PLAY_VIDEO
                )
                // The ad button enables the overlay timeout, whereas applyPlayPause disables it.
                setOverlayTimeoutEnabled(true)
                return
            }
        }

        // control panel
        if (viewId == R.id.iv_play_pause_btn) {
            if (!isPlayerReady) {
                return
            }
            // After playback has ended the button restarts from zero instead of toggling.
            if (playerModel.playbackState2 == PaaSProvider.PlaybackState.ENDED) {
                // play ended
                replay()
                return
            }
            applyPlayPause(this, view.tag === PlaybackAction.PLAY)
            return
        }
        if (viewId == R.id.iv_replay_btn) {
            if (!isPlayerReady) {
                return
            }
            replay()
        } else if (viewId == R.id.iv_prev_btn) {
            if (playerModel.hasPreviousVideo()) {
                playerModel.playPreviousVideo()
                onItemSkipped()
            }
        } else if (viewId == R.id.iv_next_btn) {
            if (playerModel.hasNextVideo()) {
                playerModel.playNextVideo()
                onItemSkipped()
            }
        } else if (viewId == R.id.v_play_now_background) {
            if (playerModel.progressTracker.hasEndRoll()) {
                // Pending callbacks are cancelled before switching to the end roll so none of them
                // runs against the new state.
                if (playerModel.progressTracker.hasEndRoll()) {
                    playerModel.cancelPendingCallbacks()
                    ChangeToEndRollAction(playerModel).invoke()
                }
                onItemSkipped()
            }
        } else {
            // Cancel and version clicks set controlState synchronously, not posted. Any
            // unrecognised view id returns without changing state.
            val nextState: ControlState
            if (viewId == R.id.tv_cancel) {
                nextState =
                    if (playerModel.playbackState2 == PaaSProvider.PlaybackState.ENDED && hasRecommendations) {
                        recommendModeControlState
                    } else {
                        defaultState()
                    }
            } else if (viewId == R.id.iv_version_btn) {
                // The source list is published before switching states, so it is already set when
                // the version handler takes over.
                selectedVersionLiveData.setValue(playerModel.mediaSourceTypes)
                nextState = selectedVersionControlState
            } else {
                return
            }
            controlState = nextState
            return
        }
        mainThreadPoster.post { controlState = defaultState() }
    }

    /**
     * Clamps to the range 0 to adjustedDuration. With position 10000: rewind by 30000 gives 0, and
     * fast-forward by 30000 with adjustedDuration 35000 gives 35000. Any other key code yields 0.
     */
    fun computeSeekPosition(keyCode: Int, interval1: Long): Long {
        val interval = if (interval1 > 0) interval1 else defaultSeekIntervalMs
        when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_REWIND -> {
                return if (position - interval > 0) position - interval else 0
            }
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                if (position + interval >= playerModel.adjustedDuration) {
                    return playerModel.adjustedDuration
                }
                return position + interval
            }
        }

        return 0
    }

    override fun onFocusChanged(focusedView: FocusArea) {
        // Entering seek mode is posted. The mysterious view only sets mysteriousLiveData when it
        // is not already shown, and isMysteriousShown is left unchanged here.
        if (focusedView === FocusArea.SeekBar) {
            Log.isLoggable("PartyBoy", Log.DEBUG)
            mainThreadPoster.post { controlState = seekBarState }
        } else if (focusedView === FocusArea.MysteriousView && !isMysteriousShown) {
            mysteriousLiveData.value = true
        }
    }

    /**
     * Both play and pause route through applyPlayPause, which also disables the overlay timeout.
     */
    override fun play() {
        applyPlayPause(this, false)
    }

    override fun pause() {
        applyPlayPause(this, true)
    }

    /**
     * Skips quietly when no item exists in that direction; otherwise onItemSkipped runs after the
     * switch.
     */
    override fun playNext() {
        if (playerModel.hasNextVideo()) {
            playerModel.playNextVideo()
            onItemSkipped()
        }
    }

    override fun playPrevious() {
        if (playerModel.hasPreviousVideo()) {
            playerModel.playPreviousVideo()
            onItemSkipped()
        }
    }

    /**
     * Seeks to zero and resumes without touching playbackActionLiveData or isPlaybackRequested.
     */
    override fun replay() {
        seek(0)
        playerModel.seekAndResume()
    }

    override fun onControlAction(action: ControlAction) = performPlaybackAction(action)

    /**
     * playbackActionLiveData holds the action the button offers next: PLAY after pausing and PAUSE
     * after resuming. Other ControlAction values are ignored.
     */
    fun performPlaybackAction(action: ControlAction) {
        when (action) {
            ControlAction.PAUSE_VIDEO -> {
                playerModel.pausePlayback()
                playbackActionLiveData.value = PlaybackAction.PLAY
                isPlaybackRequested = true
            }
            ControlAction.PLAY_VIDEO -> {
                playerModel.seekAndResume()
                playbackActionLiveData.value = PlaybackAction.PAUSE
                isPlaybackRequested = false
            }
            // Does nothing while the LiveData is null. Example: a value of PAUSE pauses the
            // player, stores PLAY and sets isPlaybackRequested to true.
            ControlAction.FLIP_PLAY_PAUSE -> {
                val currentAction = playbackActionLiveData.value
                if (currentAction != null) {
                    when (currentAction) {
                        PlaybackAction.PAUSE -> {
                            playerModel.pausePlayback()
                            playbackActionLiveData.value = PlaybackAction.PLAY
                        }
                        PlaybackAction.PLAY -> {
                            playerModel.seekAndResume()
                            playbackActionLiveData.value = PlaybackAction.PAUSE
                        }
                    }
                    isPlaybackRequested = currentAction === PlaybackAction.PAUSE
                }
            }
            ControlAction.FLIP_AD_PLAY_PAUSE -> {
                // pendingPlayState is consumed once. Null returns immediately, true resumes, and
                // false only clears it.
                val tentative = pendingPlayState ?: return
                if (tentative) {
                    playerModel.seekAndResume()
                    playbackActionLiveData.value = PlaybackAction.PAUSE
                }
                pendingPlayState = null
            }
            ControlAction.AD_PAUSE_WHEN_BUFFERING -> {
                // Records whether playback was running, since a value of PAUSE means it was
                // playing, so FLIP_AD_PLAY_PAUSE can restore it later.
                pendingPlayState = playbackActionLiveData.value == PlaybackAction.PAUSE
            }
            else -> {}
        }
    }

    override fun handleKeyEvent(
        keyCode: Int,
        event: KeyEvent?,
        focusedView: FocusArea,
        helper: KeyEventBundle?
    ): Boolean {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        // Only key-up events are handled. A null event or any other action returns false, leaving
        // the key unconsumed.
        if (event == null || event.action != KeyEvent.ACTION_UP) {
            return false
        }
        // A null keyLock counts as unlocked.
        if (ignoredKeyCodes.contains(keyCode) && keyLock.value != null && keyLock.value == true) {
            return true
        }

        // Checks the inherited currentFocusedView, not the focusedView argument, and swallows
        // left/right on the seek bar.
        if (currentFocusedView === FocusArea.SeekBar && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
            Log.isLoggable("PartyBoy", Log.DEBUG)
            return true
        }
        if (focusedView === FocusArea.MysteriousView && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            Log.isLoggable("PartyBoy", Log.DEBUG)
            if (isMysteriousShown) {
                setControlsVisible(false, false)
                isMysteriousShown = false
                mainThreadPoster.post { controlState = normalControlState }
            }
            return true
        }
        // Outside seek mode and overlays, fast-forward and rewind seek at once. A missing helper
        // gives interval 0, which means the default interval.
        if (currentControlState() !is SeekModeStateHandler && !isCountDownVisible && !isAdPlaying && !isErrorShown && !isEndRollShown) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                seek(computeSeekPosition(keyCode, helper?.getFastForwardInterval(0L) ?: 0L))
                return true
            }
        }
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (!isPlayerReady) {
                return true
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Checks controlState directly, unlike the rest of this method, which calls
            // currentControlState().
            if (controlState is NormalPlayPauseStateHandler && !isPlayerReady) {
                return true
            }
        }
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && !isCountDownVisible && !isAdPlaying && !isErrorShown && !isEndRollShown) {
            // Replays only when playback has ended and the button shows PLAY. Otherwise the key
            // continues to the state machine below.
            if (playerModel.playbackState2 == PaaSProvider.PlaybackState.ENDED && playbackActionLiveData.value == PlaybackAction.PLAY) {
                // video ended state, replay it
                replay()
                return true
            }
        }
        // The media pause key is always consumed, but it only acts when the player is ready and no
        // ad is playing.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (isPlayerReady && !isAdPlaying) {
                performPlaybackAction(ControlAction.PAUSE_VIDEO)
            }
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                if (!playerModel.hasNextVideo()) {
                    return true
                }
                playerModel.playNextVideo()
            } else {
                if (!playerModel.hasPreviousVideo()) {
                    return true
                }
                playerModel.playPreviousVideo()
            }
            onItemSkipped()
            return true
        }
        // The consumed flag comes from the state active now. In the posted block the successor is
        // computed before the old state's handleKey runs, and is assigned afterwards.
        val consumed = currentControlState().consumesKey(keyCode)
        mainThreadPoster.post {
            val nextState = nextControlState(keyCode, focusedView)
            currentControlState().handleKey(keyCode)
            controlState = nextState
        }
        return consumed
    }

    /**
     * Reads flags but changes nothing itself; any key not matched keeps the current state.
     * Example: without the panel, DPAD_LEFT leads to seek mode. From the play/pause state it leads
     * to seek mode only when the player is ready, and to the normal state otherwise.
     */
    fun nextControlState(keyCode: Int, focusedView: FocusArea): ControlState {
        val currentState: ControlState = currentControlState()
        if (currentState is WithoutControlPanelStateHandler) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return seekBarState
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == pauseKeyCode
            ) {
                return defaultState()
            }
        } else if (currentState is NormalPlayPauseStateHandler) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (isPlayerReady) {
                    return seekBarState
                }
                return normalControlState
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return normalControlState
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == playKeyCode
            ) {
                return withoutPanelControlState
            }
            return currentControlState()
        } else if (currentState is SeekModeStateHandler) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
            ) {
                return defaultState()
            }
            return if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == playKeyCode
            ) {
                withoutPanelControlState
            } else {
                currentControlState()
            }
        } else if (currentState is EndRollStateHandler) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back from the end roll goes to recommendations when playback has ended and
                // recommendations exist, to the default state if they do not, and to
                // previousControlState while playback has not ended.
                if (playerModel.playbackState2 == PaaSProvider.PlaybackState.ENDED) {
                    if (hasRecommendations) {
                        return recommendModeControlState
                    }
                    return defaultState()
                }
                return previousControlState
            }
        } else if (currentState is RecommendationStateHandler) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return defaultState()
            }
        } else if (currentState is NormalOtherStateHandler) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return withoutPanelControlState
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return defaultState()
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && hasRecommendations && isPlayerReady) {
                return recommendModeControlState
            }
        } else if (currentState is SelectedVersionStateHandler) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return defaultState()
            }
        } else if (currentState is AdStateHandler) {
            // no movement
            return currentControlState()
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            return withoutPanelControlState
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return defaultState()
        }
        return currentControlState()
    }

    override fun refreshControlState() {
        // state types at ordinals 2, 3, 4 and 6 keep their control state
        val ordinal = currentControlState().stateType.ordinal
        // Compares enum ordinals, so reordering the stateType enum's constants changes which
        // states are kept.
        if (ordinal != 2 && ordinal != 3 && ordinal != 4 && ordinal != 6) {
            controlState = seekBarState
        }
    }

    override fun onDetached() {}

    companion object {
        @JvmStatic
        fun applyPlayPause(model: VodFragmentViewModel, pause: Boolean) {
            val action =
                if (pause) ControlAction.PAUSE_VIDEO else ControlAction.PLAY_VIDEO
            model.performPlaybackAction(action)
            model.setOverlayTimeoutEnabled(false)
        }
    }
}
