package app.channel.callbacks

import android.widget.ImageView
import com.au.lorsanix.ui.channel.ChannelFragment2

/**
 * Rewinds the player; does nothing while playerController is null.
 */
class ChannelRewindClickHandler(
  private val fragment: ChannelFragment2,
) : Function1<android.widget.ImageView, Unit> {
  override fun invoke(view: ImageView) {
    fragment.playerController?.rewind()
  }
}
