package app.stb.state

import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel
import com.pritatia.android.paas.player.stb.StateType

/** Panel and title shown with the focus on the panel's other buttons (replay, previous, next, version). */
class NormalOtherStateHandler(viewModel: BaseViewModel) : ControlState(viewModel) {

    override val stateType: StateType = StateType.NORMAL_OTHER

    override fun enterState(animate: Boolean) {
        viewModel.setVisibility(true, true)
        viewModel.focusAreaLiveData.value = BaseViewModel.FocusArea.Normal
    }
}
