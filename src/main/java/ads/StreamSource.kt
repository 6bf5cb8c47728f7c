package ads

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Represents a source of video that may or may not implement ads
 */
sealed class StreamSource : Parcelable {

    /**
     * Represents a MediaTailor source
     */
    @Parcelize
    data class MediaTailorSource(val clientSideReportingUrl: String) : StreamSource()

    /**
     * Represents a plain video source that doesn't implement ads
     */
    @Parcelize
    data class NoneSource(val videoUrl: String) : StreamSource()

    /**
     * A Google DAI live stream identified by its asset key; the API key is optional.
     */
    @Parcelize
    data class DaiLiveSource(val assetKey: String, val apiKey: String?) : StreamSource()

    /**
     * A Google DAI on-demand stream identified by content source and video IDs.
     */
    @Parcelize
    data class DaiVodSource(
        val sourceId: String,
        val videoId: String,
        val apiKey: String?
    ) : StreamSource()
}
