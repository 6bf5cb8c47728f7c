/*
 * Handles dialog button taps for a BaseActivity host, with behaviour chosen by mode. Mode 0
 * finishes the host on the positive button and dismisses the dialog for any button. Any other
 * mode, on the positive button, launches the confirm-mode change in the host's lifecycleScope.
 */
package app.base

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import app.confirmmode.ChangeConfirmModeSuspend
import app.confirmmode.ConfirmModeHelper
import com.au.lorsanix.model.ConfirmModeStatus
import com.au.lorsanix.ui.mypage.MyPageActivity
import kotlinx.coroutines.launch

class DialogClickListener(host: BaseActivity,mode: Int) : DialogInterface.OnClickListener {
    val host = host
    val mode = mode
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    host.finish()
                }
                dialog.dismiss()
            }
        //マイページ：確認モード
            else -> {
                // Any mode other than 0 throws ClassCastException unless the host is a
                // MyPageActivity.
                host as MyPageActivity
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    var confirm = ConfirmModeHelper(host)
                    var mode = ConfirmModeStatus()
                    host.lifecycleScope.launch {
                        ChangeConfirmModeSuspend(mode, confirm)
                    }
                }
            }
        }
    }
}
