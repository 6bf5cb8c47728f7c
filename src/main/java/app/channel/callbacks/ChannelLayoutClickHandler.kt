package app.channel.callbacks

import android.widget.FrameLayout
import com.au.lorsanix.ui.channel.ChannelItemFragment

/**
 * Forwards a click on the player area to togglePlayPause; the view is unused.
 */
class ChannelLayoutClickHandler(
  private val fragment: ChannelItemFragment,
) : Function1<android.widget.FrameLayout, Unit> {
  override fun invoke(view: FrameLayout) {
    fragment.togglePlayPause()
  }
}
