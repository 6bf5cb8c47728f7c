package app.channel.callbacks

import android.view.ViewTreeObserver
import androidx.lifecycle.lifecycleScope
import app.concurrent.o1_2
import com.au.lorsanix.ui.channel.BaseChannelFragment
import kotlinx.coroutines.launch

class WindowFocusListener(private val owner: BaseChannelFragment) : ViewTreeObserver.OnWindowFocusChangeListener {
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            // Saving happens on every focus loss and is cancelled when the owner's lifecycleScope
            // ends.
            owner.lifecycleScope.launch(o1_2.a) {
                SaveViewingHistoryCoroutine().run()
            }
        }
    }
}
