package app.channel.callbacks

import android.widget.ImageView
import com.au.lorsanix.ui.channel.ChannelFragment2

/**
 * Moves the player forward; does nothing while playerController is null.
 */
class ChannelForwardClickHandler(
  private val fragment: ChannelFragment2,
) : Function1<android.widget.ImageView, Unit> {
  override fun invoke(view: ImageView) {
    fragment.playerController?.forward()
  }
}
