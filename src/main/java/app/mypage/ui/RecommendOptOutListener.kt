/*
 * On the positive button, flips the recommend setting, posts a SettingChangedEvent and restarts
 * the app from SplashActivity; any other button does nothing.
 */
package app.mypage.ui

import android.content.DialogInterface
import android.content.Intent
import com.au.lorsanix.ui.mypage.MyPageActivity
import com.au.lorsanix.ui.splash.SplashActivity
import app.repository.SettingRepository
import app.event.AppEventBus
import app.event.SettingChangedEvent

class RecommendOptOutListener(private val activity: MyPageActivity, private val enabled: Boolean): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Stores the negation of enabled: a dialog opened with enabled = true saves false.
            SettingRepository().prefs.edit().putBoolean("KEY_RECOMMEND_USER_SETTING", !enabled).apply()
            AppEventBus.Holder.getInstance().post(SettingChangedEvent())

            val intent = Intent(activity, SplashActivity::class.java).apply {
                // CLEAR_TASK together with NEW_TASK drops the current task, so SplashActivity
                // starts in a fresh one.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(intent)
        }
    }
}
