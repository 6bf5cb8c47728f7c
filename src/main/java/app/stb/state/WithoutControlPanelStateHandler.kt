package app.stb.state

import android.view.KeyEvent
import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel
import com.pritatia.android.paas.player.stb.StateType

/** Panel and title hidden: only the video shows. BACK is not consumed here, so it leaves the player. */
class WithoutControlPanelStateHandler(viewModel: BaseViewModel) : ControlState(viewModel) {

    override val stateType: StateType = StateType.WITHOUT_CONTROL_PANEL

    override fun enterState(animate: Boolean) {
        viewModel.setVisibility(false, false)
        viewModel.focusAreaLiveData.value = BaseViewModel.FocusArea.None
    }

    override fun consumesKey(keyCode: Int): Boolean = keyCode != KeyEvent.KEYCODE_BACK
}
