/*
 * Back-press callback: casts the fragment's host activity to CirculationActivity and calls
 * navigateBack, ignoring the callback argument.
 */
package app.ui.detail

import androidx.activity.OnBackPressedCallback
import com.au.lorsanix.ui.CirculationActivity

class BackPressHandler(private val fragment: CourseDetailFragment) : (OnBackPressedCallback) -> Unit {
    override fun invoke(p1: OnBackPressedCallback) {
        (fragment.requireActivity() as CirculationActivity).navigateBack()
    }
}
