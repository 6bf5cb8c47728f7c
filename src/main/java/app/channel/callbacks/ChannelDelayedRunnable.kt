package app.channel.callbacks

import app.analytics.ChannelMetaEvent
import app.analytics.EventBus
import com.au.lorsanix.model.MovieMetaInfo
import com.au.lorsanix.ui.channel.ChannelItemFragment

/**
 * Same two actions as ChannelEventRunnable with the codes swapped: 0 sets screen state 3, any
 * other value posts metadata.
 */
class ChannelDelayedRunnable(
  private val channelFragment: ChannelItemFragment,
  private val action: Int,
) : Runnable {
  override fun run() {
    when (action) {
      0 -> channelFragment.changeScreenState(3)
      // Posts the metadata of the channel currently shown
      else -> {
        val info = channelFragment.currentChannel
        val content = info?.content
        // Skips the post when there is no current channel or its content is null.
        if (info != null && content != null) {
          EventBus.getInstance().post(
            ChannelMetaEvent(
              channelFragment.getViewModel().getScreenName(),
              MovieMetaInfo(
                content,
                MovieMetaInfo.ChannelInfo(
                  info.playServiceId,
                  info.enableAdTagChange,
                  info.enableAdTagChangeEachTime,
                ),
              ),
            ),
          )
        }
      }
    }
  }
}
