package endroll

import com.pritatia.android.paas.internal.mobile.service.PaaSPresenterImpl
import com.pritatia.android.paas.player.common.PaaSContract

/**
 * Runs when the end-roll countdown completes: the next item plays, as when the end roll's play
 * button is clicked.
 */
class EndRollTimerObserver(private val presenter: PaaSPresenterImpl) : () -> Unit {
    override fun invoke() {
        presenter.onButtonClick(PaaSContract.View.ViewType.END_ROLL_PLAY_BUTTON)
    }
}
