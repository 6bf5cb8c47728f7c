/*
 * Back-press handler that ends search through the host CirculationActivity; the cast throws if the
 * fragment sits in another activity.
 */
package app.search

import androidx.activity.OnBackPressedCallback
import com.au.lorsanix.ui.CirculationActivity

class BackPressedCallback(private val fragment: SearchFragment) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        (fragment.requireActivity() as CirculationActivity).closeSearch()
    }
}
