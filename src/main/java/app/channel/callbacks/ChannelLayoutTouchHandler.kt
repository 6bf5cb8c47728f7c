package app.channel.callbacks

import android.widget.FrameLayout
import com.au.lorsanix.ui.channel.ChannelItemFragment

/**
 * Routes touches on the player area to the same togglePlayPause handler.
 */
class ChannelLayoutTouchHandler(
  private val fragment: ChannelItemFragment,
) : Function1<android.widget.FrameLayout, Unit> {
  override fun invoke(view: FrameLayout) {
    fragment.togglePlayPause()
  }
}
