/*
 * Image click that removes the item from favorites, shows a short toast, and then rebuilds the
 * list through setList.
 */
package app.ui.detail

import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.content.model.Content2
import app.repository.SettingRepository
import com.au.aeonch.R
import kotlinx.coroutines.launch

class ImageClickHandler(
    private val f: ContentsListFragment,
    private val item: Content2,
) : (ImageView) -> Unit {
    override fun invoke(v: ImageView) {
        // Runs in the fragment's lifecycle scope, so the work is cancelled once the fragment is
        // destroyed.
        f.lifecycleScope.launch {
            val id = item.item.contentId
            SettingRepository().unsetFavoriteContents(id)
            Toast.makeText(
                f.requireActivity(),
                f.getString(R.string.favorite_content_remove),
                Toast.LENGTH_SHORT,
            ).show()
            f.setList()
        }
    }
}
