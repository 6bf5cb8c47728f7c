/*
 * Click action that ignores the clicked view and passes its stored tag to onTagClick.
 */
package app.home.list

import android.widget.TextView
import app.home.list.FilterTagAdapter.FilterTag

class TagClickListener(val tag: FilterTag, val onTagClick: (FilterTag) -> (Unit)) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        onTagClick(tag)
    }
}
