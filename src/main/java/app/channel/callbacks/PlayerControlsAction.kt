/*
 * Tap handler for the player area that shows overlay 7 and is ignored while the view model is
 * locked.
 */
package app.channel.callbacks

import android.widget.FrameLayout
import com.au.lorsanix.ui.channel.BaseChannelFragment

class PlayerControlsAction(private val channelFragment: BaseChannelFragment) : (FrameLayout) -> Unit {
    override fun invoke(view: FrameLayout) {
        if(!channelFragment.viewModel.isLocked){
            channelFragment.changeOverlay(7)
        }
    }
}
