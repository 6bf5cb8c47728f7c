/*
 * Serves cropped thumbnail bitmaps by cue index, backed by two LRU caches and a table of in-flight
 * loads. A request is answered from the primary cache, or a secondary-cache hit is moved into the
 * primary cache, or a PendingThumbnail is started or given the new caller. A PendingThumbnail
 * loads the sprite sheet with Glide and hands it to a ThumbnailTask, which crops the cue's
 * rectangle and stores it. Loads made for a caller land in the primary cache, and callback-less
 * preloads land in the secondary cache. After each new index the secondary cache is trimmed and
 * loads are queued ahead in the direction of travel.
 */
package thumbnail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.util.SparseArray
import androidx.collection.LruCache
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import java.io.File
import java.lang.ref.WeakReference

class ThumbnailProvider(
    private val context: Context,
    val thumbnailMetadata: ArrayList<ThumbnailSprite>
) {

    companion object {
        private const val MAX_RESULTS = 16
    }

    /**
     * Start time of each cue in milliseconds, in the same order as thumbnailMetadata, so an index
     * into ids is also a cue index.
     */
    val ids: LongArray
    /**
     * Stays -1 until the first request, so the first request has no direction of travel and does
     * no trimming or preloading.
     */
    internal var currentIndex = -1
    val primaryCache = LruCache<Int, Bitmap>(MAX_RESULTS)
    internal val secondaryCache = LruCache<Int, Bitmap>(24)
    val pendingLoads = SparseArray<PendingThumbnail>()

    init {
        ids = LongArray(thumbnailMetadata.size) { thumbnailMetadata[it].startTime }
    }

    fun requestThumbnail(index: Int, callback: ThumbnailListener) {
        if (index < 0 || index >= thumbnailMetadata.size) {
            // Debug log level check; the result is intentionally unused
            Log.isLoggable("PartyBoy", Log.DEBUG)
            callback.onThumbnailReady(null, index)
            return
        }
        val cached = primaryCache[index]
        if (cached != null) {
            callback.onThumbnailReady(cached, index)
        } else {
            val secondary = secondaryCache[index]
            if (secondary == null) {
                val existing = pendingLoads[index]
                // A live load for the same index is handed to the newest caller, including a task
                // it has already created, instead of starting a second load.
                if (existing != null && !existing.cancelled) {
                    existing.callback = callback
                    existing.task?.callback = callback
                } else {
                    pendingLoads.put(index, PendingThumbnail(index, callback))
                }
            } else {
                primaryCache.put(index, secondary)
                secondaryCache.remove(index)
                callback.onThumbnailReady(secondary, index)
            }
        }

        if (currentIndex == index) return
        if (currentIndex != -1) {
            val increasing = index > currentIndex

            // Drop secondary-cache entries behind the direction of travel
            for ((key) in secondaryCache.snapshot()) {
                // When the index increases, keys below the previous index are dropped; when it
                // decreases, keys above it. For example, moving from 10 to 11 removes secondary
                // entries 0 to 9.
                if (key.compareTo(currentIndex).let { if (increasing) it < 0 else it > 0 }) {
                    secondaryCache.remove(key)
                }
            }

            // Read-ahead based on current index
            var toPreload = currentIndex
            // Preloading starts at the previous index and walks toward the last cue or toward 0.
            // It stops once pending loads plus secondary entries reach the secondary capacity of
            // 24, so at most that many bitmaps are queued or held ahead.
            val rangeEnd = if (increasing) thumbnailMetadata.size else 0
            val step = if (increasing) 1 else -1
            while (
                (pendingLoads.size() + secondaryCache.size()) < secondaryCache.maxSize()
                && if (increasing) toPreload < rangeEnd else toPreload >= rangeEnd
            ) {
                if (primaryCache[toPreload] == null
                    && secondaryCache[toPreload] == null
                    && pendingLoads[toPreload] == null
                ) {
                    pendingLoads.put(toPreload, PendingThumbnail(toPreload, null))
                }
                toPreload += step
            }
        }
        currentIndex = index
    }

    fun getCache(isPrimary: Boolean): LruCache<Int, Bitmap> =
        if (isPrimary) primaryCache else secondaryCache

    inner class PendingThumbnail(
        private val index: Int,
        var callback: ThumbnailListener?
    ) {
        var task: ThumbnailTask? = null
        var cancelled = false

        init {
            val thumbnail = thumbnailMetadata[index]
            val url = thumbnail.spriteUrl
            // The file's modification time is the Glide signature, so a local sprite file
            // rewritten with a newer timestamp is not served from Glide's cache.
            val key = File(url).lastModified().toString()
            Glide.with(context).asBitmap().load(url).signature(ObjectKey(key)).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    if (!cancelled) {
                        task = ThumbnailTask(WeakReference(this@ThumbnailProvider), index, callback)
                        task!!.execute(resource)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // The entry is removed only if it is still this object, so a newer
                    // PendingThumbnail for the same index stays in place.
                    if (pendingLoads[index] === this@PendingThumbnail) pendingLoads.remove(index)
                    if (!cancelled) callback?.onThumbnailReady(null, index)
                }

                override fun onLoadCleared(placeholder: Drawable?) = Unit
            })
        }
    }
}
