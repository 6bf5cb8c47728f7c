package app.channel.callbacks

import android.widget.ImageView
import com.au.lorsanix.ui.channel.ChannelItemFragment

/**
 * Moves the player forward; does nothing while pritatiaPlayer is null.
 */
class ChannelForwardClickHandler(
  private val fragment: ChannelItemFragment,
) : Function1<android.widget.ImageView, Unit> {
  override fun invoke(view: ImageView) {
    fragment.pritatiaPlayer?.forward()
  }
}
