package app.confirmmode

import android.app.Activity
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.NaviBarBinding
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.ui.mypage.MyPageActivity

/** Tab 4 of the navigation bar: opens MyPageActivity, as ImageClickAction does for the home tab. */
class MyPageClickHandler(
    private val activity: Activity,
    private val state: NaviBarBinding,
    private val source: Int
) : (ConstraintLayout) -> Unit {

    override fun invoke(it: ConstraintLayout) {
        // Ignores the tap on the tab of the screen already shown.
        if (Lorsanix.pollIntervalMinutes == 4 && source == 4) return
        NavigationUtils.disableControls(state)
        NavigationUtils.launchActivity(activity, MyPageActivity::class.java, source)
        NavigationUtils.postMenuSelected(4)
    }
}
