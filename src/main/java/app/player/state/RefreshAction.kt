package app.player.state

import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel

class RefreshAction(val viewModel: BaseViewModel) : () -> Unit {

    override fun invoke() {
        // The state is read first so setControlState receives the value current at this invocation.
        val currentState = viewModel.normalPlayPauseState()

        viewModel.setControlState(currentState)
    }
}
