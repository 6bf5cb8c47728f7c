/*
 * Clears the search text field, then has the fragment redo its search bar layout.
 */
package app.search

import android.widget.ImageView

class ClearTextClick(private val fragment: SearchFragment) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        fragment.binding.searchText.text = null
        fragment.setSearchBarLayout(true)
    }
}
