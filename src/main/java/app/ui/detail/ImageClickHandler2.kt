/*
 * Ignores the passed ImageView, casts the fragment's host to CirculationActivity and calls
 * navigateBack.
 */
package app.ui.detail

import android.widget.ImageView
import com.au.lorsanix.ui.CirculationActivity

class ImageClickHandler2(private val fragment: CourseDetailFragment) : (ImageView) -> Unit {
    override fun invoke(p1: ImageView) {
        (fragment.requireActivity() as CirculationActivity).navigateBack()
    }
}
