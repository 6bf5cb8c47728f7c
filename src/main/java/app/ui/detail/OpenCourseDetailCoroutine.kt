package app.ui.detail

import app.content.model.ContentItem

/**
 * Opens a lesson of this course in the single-channel player by the path that autoplays the
 * content_id argument: it sets that argument and reloads the list, which then starts the player.
 */
internal suspend fun CourseDetailFragment.openCourseDetailCoroutine(item: ContentItem) {
    requireArguments().putString("content_id", item.contentId.toString())
    setListCoroutine()
}
