/*
 * Collects the thumbnail bar and its time label from the container into one list, so the package
 * can show or hide them as a group.
 */
package app.ui.overlay

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import castmedia.BaseUiPanel
import com.au.aeonch.R
import com.pritatia.android.paas.internal.stb.components.ui.ThumbsBar
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory
import app.player4.showOrHide

class ThumbsBarPanel(
    container: ViewGroup,
    eventBusFactory: EventBusFactory,
): BaseUiPanel(container) {

    internal val views: ArrayList<View>

    init {
        val thumbsBar = container.findViewById<ThumbsBar>(R.id.thumbs_bar)
        val thumbTime = container.findViewById<TextView>(R.id.tv_thumb_time)

        views = arrayListOf(
            thumbsBar,
            thumbTime,
        )

        // Both views are passed View.INVISIBLE through showOrHide when the panel is built.
        views.forEach {
            it.showOrHide(View.INVISIBLE)
        }
        container.id
    }

}
