package app.channel.callbacks

import android.widget.FrameLayout
import com.au.lorsanix.ui.channel.ChannelFragment2

/**
 * Forwards a click on the player area to onPlayerAreaClick; the view is unused.
 */
class ChannelLayoutClickHandler(
  private val fragment: ChannelFragment2,
) : Function1<android.widget.FrameLayout, Unit> {
  override fun invoke(view: FrameLayout) {
    fragment.onPlayerAreaClick()
  }
}
