/*
 * Routes clicks, control actions and remote-key events for live playback to PaaSModel through
 * three control-state handlers built in init. handleKeyEvent asks the current handler whether it
 * consumes a key, lets it handle the key, then installs the next state. Media and D-pad keys move
 * the panel-less state to defaultState(), and move the play/pause panel state (BACK too) to the
 * panel-less state, while other keys and states keep the current handler. PLAY_VIDEO and
 * PAUSE_VIDEO keep playbackActionLiveData and isPlaybackRequested in step with the player, and
 * many callbacks are left empty.
 */
package com.pritatia.android.paas.internal.stb.viewModel

import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import com.au.aeonch.R
import com.pritatia.android.paas.player.common.PaaSParameter
import com.pritatia.android.paas.player.stb.KeyEventBundle
import app.broadcast.PlaybackAction
import player.PaaSModel
import app.stb.state.AdStateHandler
import app.stb.state.NormalPlayPauseStateHandler
import app.stb.state.ControlState.ControlAction
import app.stb.state.WithoutControlPanelStateHandler

internal class LiveFragmentViewModel(
    private val model: PaaSModel,
    paramData: PaaSParameter,
    lifecycle: Lifecycle
) : BaseViewModel(model, paramData, lifecycle) {

    init {
        lifecycle.addObserver(this)

        // The handler fields are filled before setControlState runs, so whatever defaultState()
        // returns can already refer to them.
        withoutPanelControlState = WithoutControlPanelStateHandler(this)
        normalFocusedPlayPausePanelControlState = NormalPlayPauseStateHandler(this)
        adControlState = AdStateHandler(this)

        setControlState(defaultState())
    }

    override fun onPlayRequested() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        model.pausePlayback()
    }

    override fun resumePlayback() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        // Seeks and resumes only when the player is not already playing, so a repeated resume
        // request does nothing.
        if (!model.player.isPlaying()) {
            model.seekAndResume()
        }
    }

    override fun stopPlayback() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        model.stopPlayback()
    }

    override fun onPrepare() {}
    override fun onReady() {}
    override fun onSeekDone() {}
    override fun onBuffering() {}
    override fun onEnded() {}
    override fun onError() {}
    override fun onRetry() {}
    override fun onProgress(position: Long) {}
    override fun onIndexChanged(index: Int) {}

    override fun onViewClicked(v: View) {
        when (v.id) {
            // Tapping the countdown panel stops the ad player, if there is one, and resumes the
            // main content.
            R.id.v_count_down_inner_panel -> {
                model.adsManager.adPlayer?.stop()
                model.seekAndResume()
            }

            R.id.iv_ad_play_pause_btn -> {
                // A tag of PlaybackAction.PLAY maps to PAUSE_VIDEO and any other tag maps to
                // PLAY_VIDEO; the overlay timeout is re-enabled afterwards.
                onControlAction(
                    if (v.tag == PlaybackAction.PLAY) ControlAction.PAUSE_VIDEO
                    else ControlAction.PLAY_VIDEO
                )
                setOverlayTimeoutEnabled(true)
            }

            else -> {}
        }
    }

    override fun onFocusChanged(focusedView: FocusArea) {}

    override fun onControlAction(action: ControlAction) {
        when (action) {
            ControlAction.PLAY_VIDEO -> {
                // Jumps to the default position before resuming; the button then shows PAUSE and
                // isPlaybackRequested is cleared.
                model.player.player.seekToDefaultPosition()
                model.seekAndResume()
                playbackActionLiveData.value = PlaybackAction.PAUSE
                isPlaybackRequested = false
                if (hasAds()) {
                    // With ads, the ad player is moved to the model's current position, read after
                    // the seek above.
                    val position = model.currentPosition
                    model.adsManager.adPlayer?.seekTo(position)
                }
            }

            ControlAction.PAUSE_VIDEO -> {
                // Mirrors PLAY_VIDEO: the button shows PLAY and isPlaybackRequested is set.
                model.pausePlayback()
                playbackActionLiveData.value = PlaybackAction.PLAY
                isPlaybackRequested = true
            }

            else -> {}
        }
    }

    override fun setAudioTrack(language: String?) {}
    override fun onFocusLost(focusedView: FocusArea) {}

    override fun handleKeyEvent(
        keyCode: Int,
        event: KeyEvent?,
        focusedView: FocusArea,
        bundle: KeyEventBundle?
    ): Boolean {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        return when (currentControlState()) {
            is WithoutControlPanelStateHandler -> {
                // KEYCODE_DPAD_UP..KEYCODE_DPAD_CENTER is the Android range 19 to 23, covering up,
                // down, left, right and center.
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_REWIND ||
                    keyCode in KeyEvent.KEYCODE_DPAD_UP..KeyEvent.KEYCODE_DPAD_CENTER
                ) {
                    // nextState is taken before handleKey runs, so any state the handler sets
                    // itself is replaced by the setControlState call below.
                    val nextState = defaultState()
                    val handled = currentControlState().consumesKey(keyCode)
                    currentControlState().handleKey(keyCode)
                    setControlState(nextState)
                    return handled
                }
                // Any other key keeps the same handler, and consumesKey alone decides the return
                // value.
                val nextState = currentControlState()
                val handled = currentControlState().consumesKey(keyCode)
                currentControlState().handleKey(keyCode)
                setControlState(nextState)
                return handled
            }
            is NormalPlayPauseStateHandler -> {
                // BACK also leaves the play/pause panel, which the panel-less state does not do.
                if (keyCode == KeyEvent.KEYCODE_BACK ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ||
                    keyCode == KeyEvent.KEYCODE_MEDIA_REWIND ||
                    keyCode in KeyEvent.KEYCODE_DPAD_UP..KeyEvent.KEYCODE_DPAD_CENTER
                ) {
                    val nextState = withoutPanelControlState
                    val handled = currentControlState().consumesKey(keyCode)
                    currentControlState().handleKey(keyCode)
                    setControlState(nextState)
                    return handled
                }
                val nextState = currentControlState()
                val handled = currentControlState().consumesKey(keyCode)
                currentControlState().handleKey(keyCode)
                setControlState(nextState)
                return handled
            }
            is AdStateHandler -> {
                // While an ad plays the state never changes here; the ad handler only decides and
                // handles the key.
                val nextState = currentControlState()
                val handled = currentControlState().consumesKey(keyCode)
                currentControlState().handleKey(keyCode)
                setControlState(nextState)
                return handled
            }
            else -> {
                val nextState = currentControlState()
                val handled = currentControlState().consumesKey(keyCode)
                currentControlState().handleKey(keyCode)
                setControlState(nextState)
                return handled
            }
        }
    }
}
