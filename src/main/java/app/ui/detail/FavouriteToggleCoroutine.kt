/*
 * Toggles a lesson's favourite state from a list row. When adding at the stored limit, it only
 * sets a flag and shows a limit toast. Otherwise it removes or saves the id through
 * SettingRepository, logs a tap event with a fixed action label, shows a toast and relaunches
 * setListCoroutine.
 */
package app.ui.detail

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.analytics.CourseButtonTap
import app.analytics.EventBus
import app.repository.SettingRepository
import com.au.aeonch.R
import com.au.lorsanix.Lorsanix
import kotlinx.coroutines.launch

internal suspend fun CourseDetailFragment.favouriteToggleCoroutine(
    isFavIn: Boolean,
    contentId: Int
) {
    // The limit is checked only when adding, so removal is always allowed.
    val isMaxFavoriteContents = SettingRepository().isMaxFavoriteContents()

    // isFavIn is the state before the tap, so true means the lesson is being removed.
    if (isMaxFavoriteContents && !isFavIn) {
        Lorsanix.launchedFlagI = true
        Toast.makeText(
            requireActivity(),
            getString(R.string.favorite_content_limit_over),
            Toast.LENGTH_SHORT
        ).show()
    } else {
        val action: String
        val msg: String
        if (isFavIn) {
            msg = getString(R.string.favorite_content_remove)
            action = "あとでみる解除"
            SettingRepository().unsetFavoriteContents(contentId)
        } else {
            msg = getString(R.string.favorite_content_add)
            action = "あとでみる登録"
            SettingRepository().saveFavoriteContent(contentId)
        }
        EventBus.instance().logEvent(CourseButtonTap(action))

        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
        // Launched as a separate coroutine, not awaited, so this function returns before the list
        // is rebuilt.
        lifecycleScope.launch { setListCoroutine() }
    }
}
