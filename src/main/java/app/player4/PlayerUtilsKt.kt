/*
 * Shared helpers for the player: time unit conversion, thumbnail index search, mapping Playback
 * and Download records into the player library's types, and small view and LiveData conveniences.
 * Most are extension functions with no shared state. LOG_TAG is the only value the helpers here
 * share, and getStringOrNull is its only user.
 */
package app.player4

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Point
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import app.broadcast.SingleEventLiveData
import app.player.model.Playback
import app.player2.HeightTrackSelectionController
import com.pritatia.android.daas.downloader.data.Download
import com.pritatia.android.ottfs.player.KKSPlayerParameters
import com.pritatia.android.ottfs.player.data.KKSDrmData
import com.pritatia.android.ottfs.player.data.KKSDrmScheme
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.data.Image
import org.json.JSONException
import org.json.JSONObject
import thumbnail.ThumbnailProvider
import java.util.Arrays

internal const val LOG_TAG = "PartyBoy"

internal fun msToSeconds(milli : Long): Double {
    // Divides by 1000.0 so fractions are kept, e.g. 1500 gives 1.5.
    return milli / 1000.0
}

internal fun secondsToMs(seconds: Double): Long {
    // Truncates toward zero, e.g. 1.2345 gives 1234.
    return (seconds * 1000).toLong()
}

/**
 * Index of the last entry not after [time]; 0 when there are no entries.
 */
internal fun ThumbnailProvider.findTimeIndex(time: Long): Int {
    // ids must be sorted ascending. A miss makes binarySearch return minus the insertion point
    // minus one, and -index - 2 turns that into insertion point minus one. For ids [0, 5000,
    // 10000] and time 7000, the search returns -3 and the result is 1. A time before the first
    // entry gives -1.
    val index = ids?.let { Arrays.binarySearch(it, 0, it.size, time) } ?: 0
    return if (index < 0) -index - 2 else index
}

internal fun Playback.toPlayerParameters(): KKSPlayerParameters {
    return KKSPlayerParameters(
        videoTitle = title,
        videoUrl = url,
        trackSelectionController =
        if (useCustomTrackSelectionController) HeightTrackSelectionController.SINGLETON else null,
        tunnelPlaybackEnabled = tunnelPlaybackEnabled,
        hdrEnabled = hdrEnabled,
        audioFocusEnabled = audioFocusEnabled,
        preCacheEnable = preCacheEnable,
        preferredTextLanguage = preferredTextLanguage,
        drmData = KKSDrmData(
            scheme = parseDrmScheme(drm = drmScheme),
            serverUrl = drmLicenseUrl,
            drmLicenseHeader = this.drmLicenseStrategy.provideDrmLicenseHeader(this.token),
            customHeaders = drmCustomHeaders,
            customData = drmCustomData
        ),
        maxBufferSize = maxBufferSize,
        targetLiveOffset = targetLiveOffset,
        maxLiveOffset = maxLiveOffset,
        minLiveOffset = minLiveOffset
    )
}

private fun parseDrmScheme(drm: String): KKSDrmScheme {
    // Matching is case-insensitive on the input, because it is uppercased before being compared
    // with the enum names; any unmatched string falls back to NONE.
    return KKSDrmScheme.values().firstOrNull { it.name == drm.uppercase() } ?: KKSDrmScheme.NONE
}

internal fun JSONObject.getStringOrNull(key : String) =
    try {
        // getString throws JSONException when the key is absent, and that exception is turned into
        // a null result.
        getString(key)
    }catch (e : JSONException) {
        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            Log.d(LOG_TAG, "JSON Exception: No field $key.")
        }
        null
    }

inline fun Activity.alert(block: AlertDialog.Builder.() -> Unit) {
    // The builder is configured by the block and shown at once.
    AlertDialog.Builder(this).apply(block).show()
}

inline fun Group.addReferencedId(id: Int) {
    // referencedIds is copied, changed, and assigned back, so an id already present is never added
    // twice.
    val ids = referencedIds.toMutableList()
    if (ids.contains(id)) {
        return
    }
    ids.add(id)
    referencedIds = ids.toIntArray()
}

inline fun SingleEventLiveData<Boolean>.updateIfChanged(newValue: Boolean?) {
    if (value == newValue) {
        return
    }
    // Assignment happens only when the value differs; null equal to null counts as unchanged.
    value = newValue
}

inline fun View.isTouchIn(touchDetectView: View, event: MotionEvent): Boolean {
    val touchArea = Rect()
    val offset = Point()
    val touchDetectViewRect = Rect()
    // The offset receives touchDetectView's global position. Adding it to the event's local
    // coordinates gives screen coordinates for testing against this view's global rect, e.g.
    // offset (100, 200) and touch (10, 20) test point (110, 220).
    touchDetectView.getGlobalVisibleRect(touchDetectViewRect, offset)
    getGlobalVisibleRect(touchArea)
    return touchArea.contains(event.x.toInt() + offset.x, event.y.toInt() + offset.y)
}

fun Download.toOfflineContent(): Content.Offline {
    return Content.Offline(
        id = this.id.toString(),
        name = this.title,
        duration = (1_000 * this.duration).toInt(),
        endTime = this.endStartTime?.toInt(),
        thumbnails = listOf(Image(this.thumbnailUrl)),
        playbackPosition = (this.playbackPosition / 1_000).toInt(),
        sort = this.sort,
        season = this.season
    )
}

inline fun Group.removeReferencedId(id: Int) {
    val ids = referencedIds.toMutableList()
    if (!ids.contains(id)) {
        return
    }
    // Only the first occurrence of the id is removed.
    ids.remove(id)
    referencedIds = ids.toIntArray()
}

fun Group.setGroupVisible(isVisible: Boolean) {
    // INVISIBLE keeps the group's members taking space, unlike GONE.
    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    /**
     * When there's a visibility changed on group
     * Go request the parent layout for measuring itself.
     */
    requestLayout()
}
