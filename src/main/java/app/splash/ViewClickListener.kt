/*
 * For type 0, a click on the splash screen goes either to the notification-permission screen or
 * straight on to onPermissionChecked. Clicks with any other type do nothing.
 */
package app.splash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import com.au.lorsanix.ui.postnotification.PostNotificationActivity
import com.au.lorsanix.ui.splash.SplashActivity

/**
 * type 0 expects a SplashActivity; the other types were ExoPlayer's own control-view clicks, which
 * the library handles itself.
 */
class ViewClickListener(private val target: Any, private val type: Int) : View.OnClickListener {
    override fun onClick(p: View) {

        when(type) {

            0 -> {
                val a: SplashActivity = target as SplashActivity
                // Before Android 13, posting notifications needs no runtime grant, so older
                // devices skip the permission screen, as do devices that already granted it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(a, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    a.notificationPermissionLauncher.launch(Intent(a, PostNotificationActivity::class.java))
                    return
                }
                a.onPermissionChecked()
                return
            }
        }
    }
}
