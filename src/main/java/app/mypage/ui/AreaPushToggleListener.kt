/*
 * Saves the area push switch state under KEY_AREA_PUSH, enqueues MapWorker with the activity, and
 * sends a tracking event labelled with the mypage_areaPush string on every toggle.
 */
package app.mypage.ui

import android.widget.CompoundButton
import com.au.aeonch.R
import com.au.lorsanix.ui.mypage.MyPageActivity
import app.repository.SettingRepository
import com.au.lorsanix.worker.MapWorker

class AreaPushToggleListener(private val activity: MyPageActivity): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        val prefs = SettingRepository().prefs
        prefs.edit().putBoolean("KEY_AREA_PUSH", checked).apply()
        MapWorker.enqueue(activity)

        MyPageActivity.sendTrackingEvent(
            activity.getString(R.string.mypage_areaPush)
        )
    }

}
