package app.stb.state

import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel
import com.pritatia.android.paas.player.stb.StateType

/** The version (media source) list shown over the video; panel and title hidden. */
class SelectedVersionStateHandler(viewModel: BaseViewModel) : ControlState(viewModel) {

    override val stateType: StateType = StateType.SELECTED_VERSION

    override fun enterState(animate: Boolean) {
        viewModel.setVisibility(false, false)
        viewModel.focusAreaLiveData.value = BaseViewModel.FocusArea.None
    }
}
