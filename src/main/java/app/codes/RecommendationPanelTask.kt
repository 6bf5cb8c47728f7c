/*
 * Switches the view's recommendation panel state on in a and off in c, reporting panel type 5 from
 * b; the position is ignored.
 */
package app.codes

import com.google.android.gms.internal.cast.a6_2
import com.pritatia.android.paas.player.common.PaaSContract

class RecommendationPanelTask(private val view: PaaSContract.View): a6_2() {

    private val panelType = 5

    override fun b(): Int {
        return panelType
    }

    override fun a(playPosition: Long) {
        view.updateRecommendationPanelState(true)
    }

    override fun c(playPosition: Long) {
        view.updateRecommendationPanelState(false)
    }

}
