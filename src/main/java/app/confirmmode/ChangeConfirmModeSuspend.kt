package app.confirmmode

import android.content.Intent
import app.analytics.CpNameEvent
import app.analytics.EventBus
import app.repository.DBRepository
import app.repository.DataRepository
import app.repository.SettingRepository
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.model.ConfirmModeStatus
import com.au.lorsanix.ui.splash.SplashActivity
import com.google.gson.Gson

/**
 * Switches to [status] (entering or leaving confirm mode). The new status is stored and published
 * before the cache is cleared and the database reopened. The splash restart comes last.
 */
suspend fun ChangeConfirmModeSuspend(status: ConfirmModeStatus, helper: ConfirmModeHelper) {
    val activity = helper.activity
    EventBus.getInstance().post(CpNameEvent(status.cpName))
    SettingRepository().prefs.edit()
        .putString(
            "KEY_CONFIRM_MODE_STATUS",
            Gson().toJson(status)
        )
        .apply()
    Lorsanix.confirmModeStatus = status
    DataRepository().clearCache()
    SettingRepository().prefs.edit()
        .remove("KEY_SHOW_NOTIFICATION_ID")
        .apply()
    DBRepository.reopenDatabase(activity.applicationContext)
    val spashActivity = Intent(activity, SplashActivity::class.java)
    // CLEAR_TASK with NEW_TASK discards the current back stack, so the app
    // restarts fresh.
    spashActivity.addFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    )
    activity.startActivity(spashActivity)
}
