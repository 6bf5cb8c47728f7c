/*
 * A tap on the map image resets the activity's view; the image is ignored.
 */
package app.map.handlers

import android.widget.ImageView
import com.au.lorsanix.ui.map.MapActivity

class MapImageTapHandler(private val activity: MapActivity) : (ImageView) -> Unit {
    override fun invoke(p1: ImageView) {
        activity.resetView()
    }
}
