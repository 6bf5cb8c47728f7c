package app.stb.state

import android.view.KeyEvent
import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel
import com.pritatia.android.paas.player.stb.StateType

/** Panel shown with the seek bar focused and in seek mode; the centre key plays from the chosen point. */
class SeekModeStateHandler(viewModel: BaseViewModel) : ControlState(viewModel) {

    override val stateType: StateType = StateType.SEEK_MODE

    override fun enterState(animate: Boolean) {
        viewModel.setVisibility(true, true)
        viewModel.seekingLiveData.value = true
        viewModel.focusAreaLiveData.value = BaseViewModel.FocusArea.SeekBar
    }

    override fun hideOverlay() {
        viewModel.seekingLiveData.value = false
    }

    override fun handleKey(keyCode: Int) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            viewModel.onControlAction(ControlAction.PLAY_VIDEO)
        } else {
            super.handleKey(keyCode)
        }
    }
}
