/*
 * Image click that calls navigateBack on the host activity; a host other than CirculationActivity
 * makes the cast throw.
 */
package app.ui.detail

import android.widget.ImageView
import com.au.lorsanix.ui.CirculationActivity

class CirculationClickHandler(
    private val f: ContentsListFragment,
) : (ImageView) -> Unit {
    override fun invoke(v: ImageView) {
        val context = f.requireActivity()
        (context as CirculationActivity).navigateBack()
    }
}
