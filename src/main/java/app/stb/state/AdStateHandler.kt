package app.stb.state

import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel
import com.pritatia.android.paas.player.stb.StateType

/** An ad break: panel and title hidden, the ad's skip button shown and focused. */
class AdStateHandler(viewModel: BaseViewModel) : ControlState(viewModel) {

    override val stateType: StateType = StateType.ADVERTISEMENT

    override fun enterState(animate: Boolean) {
        viewModel.setVisibility(false, false)
        viewModel.skipLiveData.value = true
        viewModel.focusAreaLiveData.value = BaseViewModel.FocusArea.AdSkip
    }

    override fun hideOverlay() {
        viewModel.skipLiveData.value = false
    }
}
