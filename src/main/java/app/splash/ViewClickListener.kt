package app.splash

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import com.au.lorsanix.ui.postnotification.PostNotificationActivity
import com.au.lorsanix.ui.splash.SplashActivity
import com.google.android.exoplayer2.ui.R
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.exoplayer2.ui.v_2

/**
 * type picks the branch: 0 expects a SplashActivity, 1 a StyledPlayerControlView.e_2, and anything
 * else a v_2.
 */
class ViewClickListener(private val target: Any, private val type: Int) : View.OnClickListener {
    override fun onClick(p: View) {

        when(type) {

            0 -> {
                val a: SplashActivity = target as SplashActivity
                // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, the
                // check is skipped and onPermissionChecked runs directly.
                if (Build.VERSION.SDK_INT >= 33
                    && ContextCompat.checkSelfPermission(a, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    a.notificationPermissionLauncher.launch(Intent(a, PostNotificationActivity::class.java))
                    return
                }
                a.onPermissionChecked()
                return
            }
            1 -> {
                val h: StyledPlayerControlView.e_2 = target as  StyledPlayerControlView.e_2
                StyledPlayerControlView.f(h.`this$0`, h.adapterPosition)
                return
            }
            else -> {
                val g: v_2 = target as v_2
                g.j()
                // g.j() has already run when a view with another id returns here without starting
                // an animator.
                val i: ValueAnimator = if (p.id == R.id.exo_overflow_show) {
                            g.p
                        } else if (p.id == R.id.exo_overflow_hide) {
                            g.q
                        } else {
                            return
                        }
                i.start()
                return
            }
        }
    }
}
