/*
 * Dialog listener that, on the positive button only, runs MyPageLogoutCoroutine in the activity's
 * lifecycleScope, so the work is cancelled if the activity is destroyed.
 */
package app.mypage.ui

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.au.lorsanix.ui.mypage.MyPageActivity
import com.au.lorsanix.ui.mypage.MyPageLogoutCoroutine
import kotlinx.coroutines.launch

class OnClickListener(private val activity: MyPageActivity):DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which != DialogInterface.BUTTON_POSITIVE) { return }
        activity.lifecycleScope.launch {
            MyPageLogoutCoroutine(activity).invokeSuspend()
        }
    }
}
