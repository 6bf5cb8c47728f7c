package app.stb.state

import android.view.KeyEvent
import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel
import com.pritatia.android.paas.player.stb.StateType

/**
 * One state of the TV player overlay (panel, seek bar, end roll, recommendations, version list or
 * ad). The view model enters a state with [enterState], hides the previous one with [hideOverlay],
 * and hands each key to the state being left with [handleKey].
 */
abstract class ControlState(protected val viewModel: BaseViewModel) {

    /** The playback actions that states and views ask the view model to perform. */
    enum class ControlAction {
        PLAY_VIDEO,
        PAUSE_VIDEO,
        FLIP_PLAY_PAUSE,
        FLIP_AD_PLAY_PAUSE,
        AD_PAUSE_WHEN_BUFFERING
    }

    abstract val stateType: StateType

    /** Shows this state's overlay. [animate] is false for transitions that must not animate. */
    abstract fun enterState(animate: Boolean)

    /** Hides what [enterState] showed; the base overlay (panel and title) is left to the next state. */
    open fun hideOverlay() {}

    /** Whether the key is consumed in this state. BACK is consumed too: it moves between states. */
    open fun consumesKey(keyCode: Int): Boolean = true

    /** Play/pause keys flip playback, the play key plays; other keys only move between states. */
    open fun handleKey(keyCode: Int) {
        when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> viewModel.onControlAction(ControlAction.FLIP_PLAY_PAUSE)
            KeyEvent.KEYCODE_MEDIA_PLAY -> viewModel.onControlAction(ControlAction.PLAY_VIDEO)
        }
    }
}
