package app.channel.callbacks

import app.analytics.ChannelMetaEvent
import app.analytics.EventBus
import com.au.lorsanix.model.MovieMetaInfo
import com.au.lorsanix.ui.channel.ChannelItemFragment

/**
 * Same two actions as ChannelEventRunnable with the codes swapped: 0 fades out the controller
 * (fade type 3, 1000 ms), any other value posts metadata.
 */
class ChannelDelayedRunnable(
  private val channelFragment: ChannelItemFragment,
  private val action: Int,
) : Runnable {
  override fun run() {
    when (action) {
      0 -> channelFragment.fadeOutController(3)
      // Posts the metadata of the channel currently shown
      else -> {
        val info = channelFragment.contentInfo
        val content = info?.content
        // Skips the post when there is no current channel or its content is null.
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
    }
  }
}
