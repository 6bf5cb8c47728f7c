/*
 * Handles confirmation dialog buttons, choosing the behavior by a type code. For type 0 the target
 * must be a MapActivity. There the positive button logs a tap and swaps the map for the channel
 * screen, and any other button only logs a tap. Every other type finishes the target.
 */
package app.map.handlers

import android.content.DialogInterface
import android.content.Intent
import app.analytics.EventBus
import app.analytics.MapButtonTapEvent
import app.base.BaseActivity
import com.au.lorsanix.ui.channel.MainActivity
import com.au.lorsanix.ui.map.MapActivity

// region 登録ダイアログ選択
class RegisterDialogClickListener(private val target: BaseActivity, private val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (type == 0) {
            val activity = target as MapActivity
            if (which == DialogInterface.BUTTON_POSITIVE) {
                EventBus.getInstance().post(MapButtonTapEvent("チャンネルをみる"))
                val intent = Intent(activity, MainActivity::class.java)
                activity.startActivity(intent)
                // Finishing the map leaves the channel screen in its place.
                activity.finish()
            } else {
                EventBus.getInstance().post(MapButtonTapEvent("地図に戻る"))
            }
        } else {
            target.finish()
        }
    }
}
// endregion
