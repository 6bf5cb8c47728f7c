/*
 * Handles a tap on a curriculum row by rebuilding the adapter's items with that curriculum's
 * expanded flag flipped. It reports the new state and then submits the result.
 */
package app.home.list

import android.widget.LinearLayout
import com.au.lorsanix.api.model.Curriculum

class ToggleCurriculumAction(
    private val adapter: CurriculumAdapter,
    private val holder: CurriculumAdapter.CurriculumViewHolder,
    private val item: Curriculum.Item
) : (LinearLayout) -> Unit {

    // Flips the tapped curriculum's expanded state, reports it, and keeps the others as they are.
    override fun invoke(view: LinearLayout) {
        val items = adapter.items.map {
            // The new state comes from the captured item, so tapping a collapsed row gives true.
            val toggle = if (it.curriculumId == item.curriculumId) !item.isExpanded else it.isExpanded

            if (it.curriculumId == item.curriculumId) {
                item.curriculumId?.let { cur ->
                    adapter.onCurriculumToggle(cur, item.curriculumName, toggle)
                }
            }
            it.copy(isExpanded = toggle)
        }
        // Both the submitted list and items are replaced, because binding reads items.
        adapter.submitList(items)
        adapter.items = items
    }
}
