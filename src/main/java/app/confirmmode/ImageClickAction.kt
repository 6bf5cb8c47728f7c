/*
 * Click handler for an image view that disables controls, opens HomeActivity with the given source
 * and posts menu item 1 as selected.
 */
package app.confirmmode

import android.app.Activity
import android.widget.ImageView
import app.ui.binding.NaviBarBinding
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.ui.HomeActivity

class ImageClickAction(
    private val activity: Activity,
    private val state: NaviBarBinding,
    private val source: Int
) : (ImageView) -> Unit {

    override fun invoke(it: ImageView) {
        val interval = Lorsanix.pollIntervalMinutes
        // Does nothing at all when pollIntervalMinutes is 1 and source is 1.
        if (interval == 1 && source == 1) return

        NavigationUtils.disableControls(state)
        NavigationUtils.launchActivity(activity, HomeActivity::class.java, source)
        NavigationUtils.postMenuSelected(1)
    }
}
