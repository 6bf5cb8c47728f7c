/*
 * Mute button handler that flips the global channel mute flag, animates the volume icon and posts
 * a mute or unmute analytics event built from the fragment's view model.
 */
package app.channel.callbacks

import android.widget.ImageView
import app.analytics.EventBus
import app.analytics.ShortMotionMuteTap
import app.analytics.ShortmotionMuteRemoveTap
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.model.MovieMetaInfo
import com.au.lorsanix.model.MovieMetaInfo.ChannelInfo
import com.au.lorsanix.ui.channel.BaseChannelFragment

class MuteToggleAction(private val channelFragment: BaseChannelFragment) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        // The new value is computed here but written only when volumeView exists; without that
        // view the global flag stays unchanged.
        val muteFlag = !Lorsanix.channelStatus.mute
        channelFragment.volumeView?.apply {
            Lorsanix.channelStatus.mute = muteFlag
            BaseChannelFragment.animateVolume(this)
            channelFragment.changeOverlay(2)
        }
        // Branches on the stored flag, not muteFlag, so it follows whatever value the block above
        // left in place.
        if(Lorsanix.channelStatus.mute){
            // Both events carry order, tateOrder, sessionId and a MovieMetaInfo. Nothing is posted
            // when the view model has no content.
            channelFragment.viewModel.content?.let { content ->
                EventBus.getInstance().post(ShortMotionMuteTap(
                    channelFragment.viewModel.order,
                    MovieMetaInfo(content, ChannelInfo(channelFragment.viewModel.channelId, channelFragment.viewModel.confirmMode, channelFragment.viewModel.gunosyData)),
                    channelFragment.viewModel.tateOrder, channelFragment.viewModel.sessionId)
                )
            }
        }
        else{
            channelFragment.viewModel.content?.let { content ->
                EventBus.getInstance().post(
                    ShortmotionMuteRemoveTap(channelFragment.viewModel.order,
                    MovieMetaInfo(content, ChannelInfo(channelFragment.viewModel.channelId, channelFragment.viewModel.confirmMode, channelFragment.viewModel.gunosyData)),
                    channelFragment.viewModel.tateOrder, channelFragment.viewModel.sessionId)
                )
            }
        }
    }
}
