/*
 * Close-button handler that, like the back handlers, ends search through closeSearch on the host
 * CirculationActivity.
 */
package app.search

import android.widget.FrameLayout
import com.au.lorsanix.ui.CirculationActivity

class CloseClick(private val fragment: SearchFragment) : (FrameLayout) -> Unit {
    override fun invoke(view: FrameLayout) {
        (fragment.requireActivity() as CirculationActivity).closeSearch()
    }
}
