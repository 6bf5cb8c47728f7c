/*
 * Click handler that closes the host activity of a channel fragment. It does nothing once the
 * fragment is detached, and a CirculationActivity host is ended through finishCirculation instead
 * of finish.
 */
package app.channel.callbacks

import android.widget.LinearLayout
import com.au.lorsanix.ui.CirculationActivity
import com.au.lorsanix.ui.channel.BaseChannelFragment

class ActivityExitAction(private val fragment: BaseChannelFragment) : (LinearLayout) -> Unit {
    override fun invoke(view: LinearLayout) {
        if (fragment.isAdded) {
            fragment.requireActivity().apply {
                if (this is CirculationActivity) {
                    finishCirculation()
                } else {
                    finish()
                }
            }
        }
    }
}
