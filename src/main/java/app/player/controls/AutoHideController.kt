/*
 * Schedules hideRunnable on the main looper after timeoutMillis; each scheduling first cancels any
 * pending post, then posts again only when auto-hide is wanted and the panel is controllable.
 */
package app.player.controls

import android.os.Handler
import android.os.Looper
import com.pritatia.android.caas.player.CaaS
import com.pritatia.android.paas.player.common.PaaSContract

class AutoHideController(val view: PaaSContract.View) {
    /**
     * Specify the timeout to hide control panel in millisecond.
     */
    var timeoutMillis: Long = 3000

    val handler: Handler
    val hideRunnable: HideRunnable

    init {
        handler = Handler(Looper.getMainLooper())
        hideRunnable = HideRunnable(this)
    }

    fun scheduleHide(autoHide: Boolean, controller: Boolean) {
        handler.removeCallbacks(hideRunnable)
        if (autoHide && controller) {
            handler.postDelayed(hideRunnable, timeoutMillis)
        }
    }

    fun updateControlPanel(isControlling: Boolean, isControlable: Boolean) {
        // While casting, the panel is shown and the later call only cancels the pending hide.
        if (CaaS.isCasting()) {
            view.showControlPanel(true)
        } else if (isControlling) {
            scheduleHide(true, isControlable)
            // The return keeps the cancel-only call below from undoing this schedule.
            return
        }
        scheduleHide(false, isControlable)
    }


}
