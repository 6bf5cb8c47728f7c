/*
 * Routes a dialog button click to one of three actions picked by the kind given at construction,
 * casting the stored target to the type that kind expects, so a target that does not match its
 * kind throws ClassCastException on click.
 */
package app.dialog2

import android.content.DialogInterface
import android.content.Intent
import android.webkit.JsResult
import com.au.lorsanix.campaign.CampaignWebActivity
import com.au.lorsanix.ui.channel.MainActivity
import com.au.lorsanix.ui.splash.SplashActivity

// Shared dialog click handler; kind selects which target and action apply
class ClickDispatcher(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            // Kind 0 closes the campaign web activity whichever button was pressed.
            0 -> {
                val activity = target as CampaignWebActivity
                activity.finish()
            }
            1 -> {
                val result = target as JsResult
                // Kind 1 acts on the JavaScript result only for the positive button; any other
                // button leaves it untouched.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    result.cancel()
                }
            }
            else -> {
                // Every other kind opens the main activity and then finishes the splash activity,
                // so going back does not return to it.
                val activity = target as SplashActivity
                activity.startActivity(
                    Intent(activity, MainActivity::class.java)
                )
                activity.finish()
            }
        }
    }
}
