/*
 * Retry button handler in a ChannelDetailFragment that asks its parent channel fragment to
 * refresh.
 */
package app.channel.callbacks

import android.widget.ImageView
import com.au.lorsanix.ui.channel.BaseChannelFragment
import com.au.lorsanix.ui.channel.ChannelDetailFragment

class RetryRefreshAction(private val fragment: ChannelDetailFragment) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        val activityObj = fragment.activity

        // Proceeds when the activity is absent or not destroyed. The parent fragment must be a
        // BaseChannelFragment, or the cast throws.
        if (activityObj == null || !activityObj.isDestroyed) {
            val channelFragment = fragment.parentFragment as BaseChannelFragment

            channelFragment.retryRefresh()
        }
    }
}
