/*
 * Drives the end-roll panel for panel type 3: a shows it, and c hides it and then decides whether
 * the control panel comes back.
 */
package app.codes

import com.google.android.gms.internal.cast.a6_2
import com.pritatia.android.paas.internal.mobile.service.PaaSPresenterImpl
import com.pritatia.android.paas.player.common.PaaSContract
import com.pritatia.android.paas.player.common.PaaSProvider
import player.PaaSModel

internal class EndRollPanelTask(
    private val player: PaaSModel,
    private val presenter: PaaSPresenterImpl,
    private val view: PaaSContract.View
): a6_2() {

    private val panelType = 3

    override fun b(): Int {
        return panelType
    }

    override fun a(playPosition: Long) {
        view.showEndRollPanel(true)
    }

    override fun c(playPosition: Long) {
        view.showEndRollPanel(false)
        // True when the presenter flags the end-roll control panel as showing or playback has
        // ENDED; otherwise false is passed.
        view.showControlPanel(presenter.endRollControlPanelShowing || player.playbackState2 == PaaSProvider.PlaybackState.ENDED)
    }

}
