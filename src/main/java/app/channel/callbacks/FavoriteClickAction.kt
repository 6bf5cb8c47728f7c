/*
 * Favorite-button click handler that, while the fragment is attached, runs SetFavoriteCoroutine in
 * the fragment's lifecycle scope.
 */
package app.channel.callbacks

import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.au.lorsanix.ui.channel.BaseChannelFragment
import kotlinx.coroutines.launch

class FavoriteClickAction(private val fragment: BaseChannelFragment) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        if (fragment.isAdded) {
            fragment.lifecycleScope.launch {
                SetFavoriteCoroutine(fragment).run()
            }
        }
    }
}
