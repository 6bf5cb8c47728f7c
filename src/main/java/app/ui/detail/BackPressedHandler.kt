/*
 * Handles back presses by calling navigateBack on the host activity, which must be a
 * CirculationActivity or the cast throws.
 */
package app.ui.detail

import androidx.activity.OnBackPressedCallback
import com.au.lorsanix.ui.CirculationActivity

internal class BackPressedHandler(
    private val f: ContentsListFragment,
) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        val context = f.requireActivity()
        (context as CirculationActivity).navigateBack()
    }
}
