package app.stb.state

import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel
import com.pritatia.android.paas.player.stb.StateType

/** The end roll (next-content count-down) shown over the video, with the panel hidden. */
class EndRollStateHandler(viewModel: BaseViewModel) : ControlState(viewModel) {

    override val stateType: StateType = StateType.END_ROLL

    override fun enterState(animate: Boolean) {
        viewModel.setVisibility(false, true)
        viewModel.endRollLiveData.value = true
        viewModel.focusAreaLiveData.value = BaseViewModel.FocusArea.Normal
    }

    override fun hideOverlay() {
        viewModel.endRollLiveData.value = false
    }
}
