/*
 * Saves viewing history and recommended contents on the IO dispatcher whenever the fragment's
 * window loses focus. Regaining focus does nothing, and the work runs in the fragment's lifecycle
 * scope.
 */
package app.channel.callbacks

import android.view.ViewTreeObserver
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import com.au.lorsanix.ui.channel.BaseChannelFragment
import kotlinx.coroutines.launch

class WindowFocusListener(private val owner: BaseChannelFragment) : ViewTreeObserver.OnWindowFocusChangeListener {
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            owner.lifecycleScope.launch(Dispatchers.IO) {
                SaveViewingHistoryCoroutine().run()
            }
        }
    }
}
