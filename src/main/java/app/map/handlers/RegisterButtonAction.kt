/*
 * Handles a tap on the register button by saving the typed place name as a specified point and
 * then reloading the map there. The work runs in a lifecycle-scoped coroutine while the window
 * ignores touches. The analytics event is posted after the launch, without waiting for the save.
 * The first successful registration shows a dialog and records a settings flag; every later one
 * shows a toast instead.
 */
package app.map.handlers

import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.coroutineScope
import app.analytics.EventBus
import app.analytics.RegisterTapEvent
import app.confirmmode.AlertDialogs
import app.confirmmode.SpecifyPointStore
import app.repository.SettingRepository
import databinding.ActivityMapBinding
import com.au.lorsanix.model.MapInfo
import com.au.lorsanix.ui.map.MapActivity
import com.au.lorsanix.ui.map.MapJsJson
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

// region 登録ボタンアクション
class RegisterButtonAction(private val activity: MapActivity, private val binding: ActivityMapBinding, private val deferred: Deferred<List<Int>>, private val json: MapJsJson) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        activity.lifecycle.coroutineScope.launch {
            // Blocks touches so no second save can start while this one waits; the finally clears
            // the flag even if the await or the store throws.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            try {
                val hText = binding.registerEdit.text.trim()
                // A blank or whitespace-only name skips the save and the map reset. The weekday
                // result stays pending for the next tap, as the panel stays open.
                if (hText.isEmpty()) {
                    Toast.makeText(activity, "地点名を入れてください", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                // Suspends until the day indices are ready; a failed or cancelled deferred throws
                // here, skipping the save and the map reload.
                val weekdays = deferred.await()

                SpecifyPointStore.SpecifyPointOps.addSpecifyPoint(MapInfo.SpecifyPoint(
                    latitude = json.lat!!,
                    longitude = json.lng!!,
                    address = if (!json.address.isNullOrEmpty()) json.address else binding.addressText.text.toString(),
                    placeName = hText.toString(),
                    is5g = false,
                    isVicinities5g = (0 until 8).map { it in weekdays }
                ))
            } finally {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
            // Reached only after a save, because an empty name or a throw above ends the coroutine
            // first.
            activity.resetView()
            activity.loadMap(arrayOf(json.lat!!, json.lng!!))

            // The flag is written on the first registration, so the dialog shows once; type 0
            // makes its buttons use the map behavior.
            if (SettingRepository().prefs.getBoolean("KEY_MAP_REGISTERED", false)) {
                Toast.makeText(activity, "地点を登録しました", Toast.LENGTH_LONG).show()
            } else {
                SettingRepository().prefs.edit().putBoolean("KEY_MAP_REGISTERED", true).apply()
                val dialog = AlertDialogs.ConfirmDialogFragment(RegisterDialogClickListener(activity, 0))
                dialog.isCancelable = false
                dialog.title = "地点を登録しました！"
                dialog.messageText = "さぁ、5Gの世界を体験しよう！"
                dialog.positiveText = "チャンネルをみる"
                dialog.negativeText = "地図に戻る"
                dialog.backgroundRes = null
                dialog.show(activity.supportFragmentManager, "ConfirmDlg")
            }
        }
        EventBus.getInstance().post(RegisterTapEvent())
    }
}
// endregion
