package app.confirmmode

import android.app.Activity
import android.widget.ImageView
import app.ui.binding.NaviBarBinding
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.ui.channel.MainActivity

/** Tab 3 of the navigation bar: opens MainActivity, as ImageClickAction does for the home tab. */
class ChannelClickHandler(
    private val activity: Activity,
    private val state: NaviBarBinding,
    private val source: Int
) : (ImageView) -> Unit {

    override fun invoke(it: ImageView) {
        // Ignores the tap on the tab of the screen already shown.
        if (Lorsanix.pollIntervalMinutes == 3 && source == 3) return
        NavigationUtils.disableControls(state)
        NavigationUtils.launchActivity(activity, MainActivity::class.java, source)
        NavigationUtils.postMenuSelected(3)
    }
}
