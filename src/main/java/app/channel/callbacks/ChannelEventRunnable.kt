/*
 * Runnable with two actions on a ChannelItemFragment, chosen by action: 0 posts a ChannelMetaEvent
 * on the shared EventBus, built from the view model's type name, the current content and its
 * channel info; any other value hides the player controller.
 */
package app.channel.callbacks

import app.analytics.ChannelMetaEvent
import app.analytics.EventBus
import com.au.lorsanix.model.MovieMetaInfo
import com.au.lorsanix.ui.channel.ChannelItemFragment

class ChannelEventRunnable(
  private val channelFragment: ChannelItemFragment,
  private val action: Int,
) : Runnable {
  override fun run() {
    when (action) {
      // Posts the metadata of the channel currently shown
      0 -> {
        val info = channelFragment.contentInfo
        val content = info?.content
        // Both info and its content must be non-null, otherwise nothing is posted.
        if (info != null && content != null) {
          EventBus.getInstance().post(
            ChannelMetaEvent(
              channelFragment.viewModel.typeName(),
              MovieMetaInfo(
                content,
                MovieMetaInfo.ChannelInfo(
                  info.channelId,
                  info.leadTateFlg,
                  info.gunosyData,
                ),
              ),
            ),
          )
        }
      }
      else -> {
        // Does nothing while pritatiaPlayer is null.
        channelFragment.pritatiaPlayer?.showController(false)
      }
    }
  }
}
