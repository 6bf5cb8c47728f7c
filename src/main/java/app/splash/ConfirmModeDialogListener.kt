/*
 * Starts a confirm-mode change only when the dialog's positive button is pressed; every other
 * button is ignored. The change runs as a coroutine in the lifecycleScope of the helper's
 * activity, so it is cancelled if that lifecycle is destroyed. Each press builds a fresh helper
 * and a fresh status.
 */
package app.splash

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import app.confirmmode.ChangeConfirmModeSuspend
import app.confirmmode.ConfirmModeHelper
import com.au.lorsanix.model.ConfirmModeStatus
import com.au.lorsanix.ui.splash.SplashActivity
import kotlinx.coroutines.launch

class ConfirmModeDialogListener(private val activity: SplashActivity): DialogInterface.OnClickListener
{
    override fun onClick(p: DialogInterface, p2: Int)
    {
        val a = activity
        if ( p2 == DialogInterface.BUTTON_POSITIVE ) {
            val v: ConfirmModeHelper = ConfirmModeHelper(a)
            val status: ConfirmModeStatus = ConfirmModeStatus()
            v.activity.lifecycleScope.launch {
                ChangeConfirmModeSuspend(status, v)
            }
        }
    }
}
