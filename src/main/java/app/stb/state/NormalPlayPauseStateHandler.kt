/*
 * An overlay state that shows panel and title when entered and focuses the play/pause button. Its
 * key handling checks the centre key before the base media keys.
 */
package app.stb.state

import android.view.KeyEvent
import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel
import com.pritatia.android.paas.player.stb.StateType

/** Panel and title shown, the play/pause button focused; the centre key flips playback. */
class NormalPlayPauseStateHandler(viewModel: BaseViewModel) : ControlState(viewModel) {

    override val stateType: StateType = StateType.NORMAL_PLAY_PAUSE

    override fun enterState(animate: Boolean) {
        viewModel.setVisibility(true, true)
        viewModel.focusAreaLiveData.value = BaseViewModel.FocusArea.PlayButton
    }

    override fun handleKey(keyCode: Int) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            viewModel.onControlAction(ControlAction.FLIP_PLAY_PAUSE)
        } else {
            // Any other key, including media play/pause and play, gets the base class's handling.
            super.handleKey(keyCode)
        }
    }
}
