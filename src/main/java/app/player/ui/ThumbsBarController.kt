package app.player.ui

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.broadcast.MediaUtils
import com.pritatia.android.paas.internal.stb.components.ui.ThumbsBar
import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel
import thumbnail.ThumbnailListener

// Manages the thumbnails shown in the thumbs bar and the position time text
class ThumbsBarController(
        val viewModel: BaseViewModel?,
        private val thumbInterval: Long
) {
    // Represents array of thumb timestamps, or null until initialized later
    var thumbTimes: LongArray? = viewModel?.thumbnailProvider?.ids
    /**
     * -1 means not loaded yet. updateThumbnails fetches it on demand.
     */
    var duration: Long = -1L

    // Formats the position text, e.g. 65000 as "01:05"
    private val timeFormatter = MediaUtils(0)

    // Keeps track of last requested position to avoid duplicate requests
    private var lastPosition = -1L

    // Finds thumb index for timestamp; returns -1 if out of range.
    fun indexForTime(t: Long): Int {
        // thumbTimes must be non-null here. Example: times [5,10,20], thumbCount 3. t=15 gives idx
        // -3, so i3 = 1 (time 10). t=2 gives idx -1, so i3 = -1.
        if (t < 0 || t > duration) return -1
        // last index with time <= t; binarySearch returns (-(insertion point) - 1) when not found
        val idx = thumbTimes!!.binarySearch(t, fromIndex = 0, toIndex = thumbCount)
        val i3 = if (idx >= 0) idx else (-idx - 2)
        // Clamps to the last counted thumb.
        return if (i3 >= thumbCount) thumbCount - 1 else i3
    }

    // Keep track of the on-screen thumb indices for efficient updating
    val visibleIndices = mutableListOf<Int>()

    lateinit var thumbsBar: ThumbsBar
    lateinit var timeTextView: TextView

    // Tracks how many thumbs are available
    var thumbCount: Int = -1

    // Handles thumb request and injects the bitmap into proper slot
    private val thumbCallback: ThumbnailListener = object : ThumbnailListener {
        override fun onThumbnailReady(bitmap: Bitmap?, index: Int) {
            // indexOf returns -1 once the thumb has scrolled out, and setThumbnailAt ignores that,
            // so late results are dropped.
            val bi = visibleIndices.indexOf(index)
            setThumbnailAt(bitmap, bi)
        }
    }

    fun updateThumbnails(position: Long, forceSeek: Boolean) {
        // forceSeek bypasses the same-position check.
        if (!forceSeek && lastPosition == position) {
            return
        }

        val model = viewModel

        if (duration == -1L && model != null) {
            duration = model.getDuration()
        }

        if (thumbTimes == null && model != null) {
            thumbTimes = model.thumbnailProvider?.ids
        }

        // thumbCount: number of thumb timestamps up to the duration
        if (thumbCount == -1 && model != null) {
            val duration = model.getDuration()
            val times = thumbTimes
            if (times != null) {
                val binarySearch = times.binarySearch(duration)
                // Example: times [0,10,20,30]. A duration of 20 is found at 2, giving 3 thumbs. A
                // duration of 25 gives -4, also 3. The count is computed once until reset.
                thumbCount = if (binarySearch >= 0) binarySearch + 1 else -binarySearch - 1
            }
        }
        if (thumbTimes != null) {
            // Shift the existing thumbnails when moving by one interval, otherwise reload every slot
            val indices = visibleIndices
            val cb = thumbCallback
            val iv = thumbInterval
            // Shifting only happens for a step of exactly one thumbInterval. Any other distance
            // reloads every slot.
            if (!forceSeek && position == lastPosition + iv) {
                // Moving forward
                val capacity = thumbsBar.childCount
                // Move each thumbnail one slot left, as user scrolls forward
                for (i in 0 until capacity - 1) {
                    thumbsBar.setThumbBitmap(thumbsBar.bitmaps.get(i + 1), i)
                }
                // The new right-edge thumb lies capacity/2 intervals ahead. Example: capacity 5
                // and interval 10000 give position + 20000.
                val idx = indexForTime(position + (capacity / 2 * iv))
                indices.add(idx)
                // Adding one entry and removing one keeps indices aligned slot-for-slot with the
                // bar.
                indices.removeAt(0)
                if (idx >= 0) {
                    // The slot stays blank until the callback delivers its bitmap.
                    setThumbnailAt(null, capacity - 1)
                    model?.thumbnailProvider?.requestThumbnail(idx, cb)
                }
            } else if (!forceSeek && position == lastPosition - iv) {
                // Moving backward
                val capacity = thumbsBar.childCount
                // Move each thumbnail one slot right, as user scrolls backward
                for (i in capacity - 1 downTo 1) {
                    thumbsBar.setThumbBitmap(thumbsBar.bitmaps.get(i - 1), i)
                }
                val idx = indexForTime(position - (capacity / 2 * iv))
                indices.add(0, idx)
                indices.removeAt(indices.size - 1)
                if (idx >= 0) {
                    setThumbnailAt(null, 0)
                    model?.thumbnailProvider?.requestThumbnail(idx, cb)
                }
            } else {
                // forceSeek or big jump; reload all slots
                val capacity = thumbsBar.childCount
                indices.clear()
                val center = capacity / 2
                for (i in 0 until capacity) {
                    // Slot i shows position + (i - center) * iv. With capacity 5, slot 0 is two
                    // intervals back and slot 4 two intervals ahead.
                    val thumbIndex = indexForTime(position - (center - i) * iv)
                    indices.add(thumbIndex)
                    if (thumbIndex >= 0) {
                        setThumbnailAt(null, i)
                        model?.thumbnailProvider?.requestThumbnail(thumbIndex, cb)
                    }
                }
            }
            lastPosition = position

            // Sync up hidden slots if any missing idx
            val capacity = thumbsBar.childCount
            val stampsSize = indices.size
            // Skipped when indices and slots are out of step. Slots with a valid index are
            // made visible again here.
            if (stampsSize == thumbsBar.childCount) {
                for (i in 0 until capacity) {
                    val timestamp = indices[i]
                    if (timestamp < 0) {
                        // Hide slots without a thumbnail
                        thumbsBar.setThumbImage(null, i)
                        (thumbsBar.getChildAt(i) as ImageView).visibility = View.INVISIBLE
                    } else {
                        (thumbsBar.getChildAt(i) as ImageView).visibility = View.VISIBLE
                    }
                }
            }
        } else {
            // Without timestamps no slot is touched, and loading is retried on the next call.
            thumbTimes = model?.thumbnailProvider?.ids
        }

        // Update time text always
        timeTextView.text = model?.let { timeFormatter.formatDuration(position) }
    }

    private fun setThumbnailAt(bitmap: Bitmap?, index: Int) {
        // Guards against the -1 that indexOf returns for thumbs no longer on screen.
        if (index < 0 || index >= thumbsBar.childCount) return
        thumbsBar.setThumbBitmap(bitmap, index)
    }

}
