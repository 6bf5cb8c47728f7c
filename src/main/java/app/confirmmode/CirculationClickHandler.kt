package app.confirmmode

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import app.ui.binding.NaviBarBinding
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.api.model.HomeOrganization
import com.au.lorsanix.ui.CirculationActivity

/**
 * Tab 6 of the navigation bar ("watch later"): opens the favourites list in CirculationActivity,
 * as My Page's favourites entry does.
 */
class CirculationClickHandler(
    private val activity: Activity,
    private val state: NaviBarBinding,
    private val source: Int
) : (ImageView) -> Unit {

    override fun invoke(it: ImageView) {
        // Ignores the tap on the tab of the screen already shown.
        if (Lorsanix.pollIntervalMinutes == 6 && source == 6) return
        NavigationUtils.disableControls(state)
        activity.startActivity(Intent(activity, CirculationActivity::class.java).apply {
            putExtra("INIT_SCREEN", "CONTENTS_LIST")
            putExtra("my_page_shelf_type_id", HomeOrganization.ShelfType.Favorite.id)
        })
        NavigationUtils.postMenuSelected(6)
    }
}
