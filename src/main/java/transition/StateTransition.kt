package transition

import com.google.android.gms.internal.cast.a6_2
import com.pritatia.android.paas.internal.mobile.service.PaaSPresenterImpl

/**
 * A state change of the presenter, posted to the main thread: the current state is left and the
 * new one entered, both at the given play position.
 */
class StateTransition(
    private val presenter: PaaSPresenterImpl,
    private val state: a6_2,
    private val position: Long,
) : () -> Unit {
    override fun invoke() {
        presenter.currentState.c(position)
        presenter.currentState = state
        state.a(position)
    }
}
