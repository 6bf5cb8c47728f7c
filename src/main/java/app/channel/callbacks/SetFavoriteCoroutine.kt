/*
 * Toggles the favorite status of the fragment's favoriteContent item. It adds or removes the
 * content ID in SettingRepository, updates the fragment's favorite mark, shows a toast and posts
 * an analytics event. An add is refused with a limit toast when the repository reports that the
 * maximum is reached. Nothing happens when favoriteContent or its item is null.
 */
package app.channel.callbacks

import android.widget.Toast
import app.analytics.EventBus
import app.analytics.ShortmotionFavoriteAddEvent
import app.analytics.ShortmotionFavoriteRemoveEvent
import app.repository.SettingRepository
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.model.MovieMetaInfo
import com.au.lorsanix.model.MovieMetaInfo.ChannelInfo
import com.au.lorsanix.ui.channel.BaseChannelFragment
import com.au.aeonch.R

class SetFavoriteCoroutine(private val owner: BaseChannelFragment) {
    suspend fun run() {
        val repo = SettingRepository()

        // The stored ID comes from favoriteContent, while the analytics payload below uses
        // viewModel.content.
        owner.viewModel.favoriteContent?.item?.let {

            val contentId = it.contentId

            if (!repo.isFavoriteContent(contentId)) {
                if (repo.isMaxFavoriteContents()) {
                    // Set on both the refused and the successful add path, but not on removal.
                    Lorsanix.launchedFlagI = true

                    // Returning the show() result ends the coroutine here, so nothing is saved and
                    // no event is posted.
                    return Toast.makeText(
                        owner.requireActivity(), owner.getString(R.string.favorite_content_limit_over),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                Lorsanix.launchedFlagI = true
                repo.saveFavoriteContent(contentId)
                owner.setFavoriteState(true)

                Toast.makeText(
                    owner.requireActivity(), owner.getString(R.string.favorite_content_add),
                    Toast.LENGTH_SHORT
                ).show()

                val content = owner.viewModel.content

                // The toast and the saved favorite do not depend on content; only the event is
                // skipped when content is null.
                if (content != null) {
                    EventBus.getInstance().post(
                        ShortmotionFavoriteAddEvent(
                            owner.viewModel.sessionId, owner.viewModel.tateOrder, owner.viewModel.order,
                            MovieMetaInfo(content, ChannelInfo(owner.viewModel.channelId, owner.viewModel.confirmMode, owner.viewModel.gunosyData))
                        )
                    )
                }
            } else {
                repo.unsetFavoriteContents(contentId)
                owner.setFavoriteState(false)

                Toast.makeText(owner.requireActivity(), owner.getString(R.string.favorite_content_remove),
                    Toast.LENGTH_SHORT).show()

                val content = owner.viewModel.content

                if (content != null) {
                    EventBus.getInstance().post(
                        ShortmotionFavoriteRemoveEvent(
                            owner.viewModel.sessionId, owner.viewModel.tateOrder, owner.viewModel.order,
                        MovieMetaInfo(content, ChannelInfo(owner.viewModel.channelId, owner.viewModel.confirmMode, owner.viewModel.gunosyData))
                    ))
                }
            }
        }
    }
}
