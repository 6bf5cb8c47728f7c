package app.channel.callbacks

import android.widget.FrameLayout
import com.au.lorsanix.ui.channel.ChannelFragment2

/**
 * Routes touches on the player area to the same onPlayerAreaClick handler.
 */
class ChannelLayoutTouchHandler(
  private val fragment: ChannelFragment2,
) : Function1<android.widget.FrameLayout, Unit> {
  override fun invoke(view: FrameLayout) {
    fragment.onPlayerAreaClick()
  }
}
