/*
 * Updates the owning fragment when the channel view model changes state. On Loaded it binds the
 * content, refreshes the favorite mark and flushes a pending display; on Failed it may switch the
 * fragment's state.
 */
package app.channel.callbacks

import androidx.lifecycle.Observer
import app.repository.SettingRepository
import com.au.lorsanix.ui.channel.BaseChannelFragment
import com.au.lorsanix.ui.channel.ChannelViewModel

class ChannelStateObserver(private val owner: BaseChannelFragment) :
    Observer<ChannelViewModel.ChannelViewState> {
    override fun onChanged(state: ChannelViewModel.ChannelViewState) {
        if (state == ChannelViewModel.ChannelViewState.Loaded) {
            owner.viewModel.content?.apply { owner.bindContent(this) }
            owner.viewModel.favoriteContent?.let {
                it.item?.let { content ->
                    owner.setFavoriteState(SettingRepository().isFavoriteContent(content.contentId))
                }
            }

            // Both state switches are skipped while the view model is locked. Loaded moves to
            // state 1, and Failed moves to state 2 only when canResume also holds.
            if(!owner.viewModel.isLocked) {
                owner.changeState(1)
            }
            if (owner.pendingDisplay) {
                owner.onAlreadyDisplayed()
                // Cleared after the callback so a later Loaded does not call onAlreadyDisplayed
                // again.
                owner.pendingDisplay = false
            }
        } else if (state == ChannelViewModel.ChannelViewState.Failed) {
            if (!owner.viewModel.isLocked && owner.canResume) {
                owner.changeState(2)
            }
        }
    }
}
