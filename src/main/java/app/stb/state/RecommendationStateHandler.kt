package app.stb.state

import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel
import com.pritatia.android.paas.player.stb.StateType

/** The recommendation list shown and focused, with the title kept and the panel hidden. */
class RecommendationStateHandler(viewModel: BaseViewModel) : ControlState(viewModel) {

    override val stateType: StateType = StateType.RECOMMENDATION

    override fun enterState(animate: Boolean) {
        viewModel.setVisibility(false, true)
        viewModel.focusAreaLiveData.value = BaseViewModel.FocusArea.Recommendation
    }
}
