/*
 * Handles a filter tag tap. It toggles the activity's selected tag, rebuilds the tag chips so only
 * the selected one is flagged, and reloads the course list for that tag. The progress frame is
 * shown at the start and hidden only after the courses are submitted.
 */
package app.home.actions

import android.view.View
import app.home.list.FilterTagAdapter
import app.repository.DataRepository
import com.au.lorsanix.ui.HomeActivity
import kotlinx.coroutines.CoroutineScope

class FilterClickAction(private  val activity : HomeActivity,
                        private  val filterItem: FilterTagAdapter.FilterTag) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        activity.binding.frameProgress.visibility = View.VISIBLE
        // Tapping the tag that is already selected clears the selection to null, and the course
        // query below then runs with no tag.
        activity.selectedTag =  if(activity.selectedTag == filterItem.name) null else  filterItem.name
        val tagAdapter  = (activity.tagAdapter.adapter as FilterTagAdapter.FilterTagListAdapter?)
        val selectedTag = activity.selectedTag
        if (tagAdapter != null) {
            // New FilterTag objects go into a fresh list, and the adapter's stored tags and its
            // submitted list are set to that same list.
            val newTags: MutableList<FilterTagAdapter.FilterTag> = mutableListOf()
            tagAdapter.tags.forEach { tag ->
                newTags.add(
                    FilterTagAdapter.FilterTag(tag.name, selectedTag == tag.name)
                )
            }
            tagAdapter.tags = newTags
            tagAdapter.submitList(newTags)
        }

        // This uses the updated selectedTag, so the courses match the chip just flagged.
        val courses =
            DataRepository().getCurriculumsWithContentTag(activity.selectedTag)
        val adapter = activity.courseAdapter
        adapter.submitList(courses)
        adapter.items = courses
        activity.binding.frameProgress.visibility = View.GONE
    }

}
