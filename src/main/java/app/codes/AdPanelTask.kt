/*
 * Toggles the view's ad panel: a shows it and c hides it, each passing adType along, while b
 * reports panel type 8.
 */
package app.codes

import ads.AdType
import com.google.android.gms.internal.cast.a6_2
import com.pritatia.android.paas.player.common.PaaSContract

class AdPanelTask(private val view: PaaSContract.View): a6_2() {

    private val panelType = 8
    /**
     * Must be assigned before a or c runs, or the lateinit read throws.
     */
    internal lateinit var adType: AdType

    override fun b(): Int {
        return panelType
    }

    override fun a(playPosition: Long) {
        view.updateAdPanelVisibility(true, adType)
    }

    override fun c(playPosition: Long) {
        view.updateAdPanelVisibility(false, adType)
    }

}
