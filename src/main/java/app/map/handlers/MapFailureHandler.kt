/*
 * When a Play services task fails, reloads the activity's initial map and ignores the exception.
 */
package app.map.handlers

import com.au.lorsanix.ui.map.MapActivity
import com.google.android.gms.tasks.OnFailureListener

// region 地図失敗ハンドラ
class MapFailureHandler(private val activity: MapActivity) : OnFailureListener {
    override fun onFailure(e: Exception) {
        activity.loadInitialMap()
    }
}
// endregion
