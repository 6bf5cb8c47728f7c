/*
 * Crops one cue's rectangle out of a loaded sprite-sheet bitmap on a background thread and
 * delivers it on the main thread. The provider is held weakly, so once it is collected both steps
 * do nothing. The crop goes to the primary cache when a callback is set and to the secondary cache
 * otherwise. Unless the task was cancelled, the pending entry is then removed and the callback is
 * told.
 */
package thumbnail

import android.graphics.Bitmap
import android.os.AsyncTask
import android.util.Log
import java.lang.ref.WeakReference

class ThumbnailTask(
    private val providerRef: WeakReference<ThumbnailProvider>,
    private val index: Int,
    var callback: ThumbnailListener?
) : AsyncTask<Any, Any, Any>() {

    override fun doInBackground(vararg params: Any): Any? {
        val sprite = params[0] as? Bitmap ?: return null
        if (isCancelled) return null
        return providerRef.get()?.let { provider ->
            val thumbnail = provider.thumbnailMetadata[index]
            // Clamping keeps the rectangle inside the sheet. For example, x=300 and width 160 on a
            // 320-wide sheet gives a width of 20.
            val x = thumbnail.spriteX.coerceIn(0, sprite.width - 1)
            val y = thumbnail.spriteY.coerceIn(0, sprite.height - 1)
            val width = thumbnail.spriteWidth.coerceIn(1, sprite.width - x)
            val height = thumbnail.spriteHeight.coerceIn(1, sprite.height - y)
            Bitmap.createBitmap(sprite, x, y, width, height)
        }
    }

    override fun onPostExecute(result: Any?) {
        val bitmap = result as? Bitmap ?: return
        // Debug log level check; the result is intentionally unused
        Log.isLoggable("PartyBoy", Log.DEBUG)
        providerRef.get()?.let { provider ->
            provider.getCache(callback != null).put(index, bitmap)
            if (!isCancelled) {
                provider.pendingLoads.remove(index)
                callback?.onThumbnailReady(bitmap, index)
            }
        }
    }
}
