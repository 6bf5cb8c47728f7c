package app.channel.callbacks

import android.widget.ImageView
import com.au.lorsanix.ui.channel.ChannelItemFragment

/**
 * Rewinds the player; does nothing while pritatiaPlayer is null.
 */
class ChannelRewindClickHandler(
  private val fragment: ChannelItemFragment,
) : Function1<android.widget.ImageView, Unit> {
  override fun invoke(view: ImageView) {
    fragment.pritatiaPlayer?.rewind()
  }
}
