/*
 * Click handler for an ImageView that toggles play and pause on the channel fragment, ignoring the
 * view.
 */
package app.channel.callbacks

import android.widget.ImageView
import com.au.lorsanix.ui.channel.ChannelItemFragment

class ChannelImageClickHandler(
  private val fragment: ChannelItemFragment,
) : Function1<android.widget.ImageView, Unit> {
  override fun invoke(view: ImageView) {
    fragment.togglePlayPause()
  }
}
