/*
 * Tutorial-dismiss handler that hides the tutorial view and unlocks the view model. It then
 * restores state, overlay and input, and rebinds the current content.
 */
package app.channel.callbacks

import android.view.View
import android.widget.TextView
import com.au.lorsanix.ui.channel.MainFragment

class PlaybackResetAction(private val channelFragment: MainFragment) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        // All of it runs only when tutorialView is present; otherwise the click does nothing and
        // the lock stays set.
        channelFragment.tutorialView?.apply {
            visibility = View.GONE
            channelFragment.viewModel.isLocked = false

            channelFragment.changeState(1)
            channelFragment.changeOverlay(5)
            channelFragment.setUserInputEnabled(true)

            channelFragment.viewModel.content?.apply {
                channelFragment.bindContent(this)
            }
        }
    }
}
