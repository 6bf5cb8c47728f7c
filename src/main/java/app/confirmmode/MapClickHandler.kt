package app.confirmmode

import android.app.Activity
import android.widget.ImageView
import app.ui.binding.NaviBarBinding
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.ui.map.MapActivity

/** Tab 2 of the navigation bar: opens MapActivity, as ImageClickAction does for the home tab. */
class MapClickHandler(
    private val activity: Activity,
    private val state: NaviBarBinding,
    private val source: Int
) : (ImageView) -> Unit {

    override fun invoke(it: ImageView) {
        // Ignores the tap on the tab of the screen already shown.
        if (Lorsanix.pollIntervalMinutes == 2 && source == 2) return
        NavigationUtils.disableControls(state)
        NavigationUtils.launchActivity(activity, MapActivity::class.java, source)
        NavigationUtils.postMenuSelected(2)
    }
}
