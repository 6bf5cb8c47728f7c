/*
 * Applies SeekEvent messages to the thumbnail seeking component. A show makes its views visible
 * and forces a full thumbnail reload at the event position, while a hide passes the position on
 * without forcing. A reset drops pending loads, caches, bitmaps and the controller's cached
 * timing, so the next update reads them again.
 */
package app.player.ui

import android.view.View
import app.panel.event.SeekEvent
import io.reactivex.functions.Consumer
import app.player4.showOrHide

class ThumbsBarListener<T : SeekEvent>(
    val presenter: ThumbnailSeekingComponent
) : Consumer<T> {
    override fun accept(event: T) {
        val p = presenter

        // Skip processing if ViewModel is not available or not enabled
        if (p.controller.viewModel?.isSeekPreviewEnabled() != true) return

        val controller = p.controller

        when (event) {
            // Show thumbnails at the given time
            is SeekEvent.ShowThumbs -> {
                p.uiView.views.forEach { it.showOrHide(View.VISIBLE) }
                // Setting forceSeek to true makes updateThumbnails reload every slot, even when
                // the position matches the last one.
                controller.updateThumbnails(event.position, true)
            }

            // Only update thumbnails if position changed
            is SeekEvent.HideThumbs -> {
                // Without forcing, a move of exactly one thumbInterval shifts the bar and fetches
                // one new thumbnail, while any other move reloads all slots.
                controller.updateThumbnails(event.position, false)
            }

            // Clear thumbnails, cancel tasks and reset state
            is SeekEvent.ResetThumbs -> {
                controller.viewModel?.let { viewModel ->
                    viewModel.thumbnailProvider?.let { thumbProvider ->
                        // Cancel pending loads and clear cache
                        with(thumbProvider) {
                            val cancel = pendingLoads
                            // Each pending load is flagged and its task cancelled before the map
                            // is cleared, because clearing first would lose the references to
                            // them.
                            for (i in 0 until cancel.size()) {
                                cancel.valueAt(i).apply {
                                    cancelled = true
                                    task?.cancel(true)
                                }
                            }
                            cancel.clear()
                            primaryCache.evictAll()
                            secondaryCache.evictAll()
                            currentIndex = -1
                        }
                    }
                }
                controller.thumbsBar.run {
                    for (i in 0 until childCount) {
                        setThumbImage(null, i)
                    }
                    bitmaps.clear()
                }
                controller.visibleIndices.clear()

                // These are the starting values that updateThumbnails checks, so the next call
                // fetches duration, thumbTimes and thumbCount from the view model again.
                controller.run {
                    duration = -1
                    thumbTimes = null
                    thumbCount = -1
                }

                p.uiView.views.forEach { it.showOrHide(View.INVISIBLE) }
            }
            else -> Unit
        }
    }
}
