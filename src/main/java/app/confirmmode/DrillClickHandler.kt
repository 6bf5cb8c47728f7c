package app.confirmmode

import android.app.Activity
import android.widget.ImageView
import app.ui.binding.NaviBarBinding
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.ui.drill.DrillActivity

/** Tab 7 of the navigation bar: opens DrillActivity, as ImageClickAction does for the home tab. */
class DrillClickHandler(
    private val activity: Activity,
    private val state: NaviBarBinding,
    private val source: Int
) : (ImageView) -> Unit {

    override fun invoke(it: ImageView) {
        // Ignores the tap on the tab of the screen already shown.
        if (Lorsanix.pollIntervalMinutes == 7 && source == 7) return
        NavigationUtils.disableControls(state)
        NavigationUtils.launchActivity(activity, DrillActivity::class.java, source)
        NavigationUtils.postMenuSelected(7)
    }
}
