package fa

import android.util.Log
import com.pritatia.android.ottfs.offline.dash.MediaPresentationDescription
import com.pritatia.android.ottfs.offline.dash.Representation

/**
 * Reads what the offline MPD downloader needs from a parsed manifest: the highest-bandwidth
 * representation of a mime type and the segment urls of every representation.
 */
object MpdParser {
    private const val TAG = "MpdParser"

    /**
     * The representation of [mimeType] with the highest bandwidth in the first period, or null when
     * there is none. With equal bandwidths the first one found is kept.
     */
    @JvmStatic
    fun getRepresentation(mpd: MediaPresentationDescription, mimeType: String): Representation? {
        if (mpd.periods.isEmpty() || mpd.periods[0].adaptationSets.isEmpty()) {
            Log.e(TAG, "period or adaptationSet is empty")
            return null
        }
        return mpd.periods[0].adaptationSets
            .flatMap { it.representations }
            .filter { it.mimeType == mimeType }
            .maxByOrNull { it.bandwidth }
    }

    /**
     * For each representation of the first period, its init segment url followed by its media
     * segment urls in index order. An empty [prefix] resolves them against the manifest's own root
     * url; otherwise against [prefix] (a local folder gives the local file paths, index by index the
     * same segments).
     */
    @JvmStatic
    fun getSegmentUrls(mpd: MediaPresentationDescription, prefix: String): List<String> {
        val urls = ArrayList<String>()
        if (mpd.periods.isEmpty() || mpd.periods[0].adaptationSets.isEmpty()) {
            Log.e(TAG, "period or adaptationSet is empty")
            return urls
        }
        for (adaptationSet in mpd.periods[0].adaptationSets) {
            for (representation in adaptationSet.representations) {
                urls.add(if (prefix.isEmpty()) representation.initialization() else representation.initialization(prefix))
                // A segment list ends at its size; a template reports its end with null.
                val listSize = if (representation.segmentTemplate == null) representation.segmentList?.segmentUrls?.size else null
                var index = 0L
                while (listSize == null || index < listSize) {
                    val media = (if (prefix.isEmpty()) representation.media(index) else representation.media(index, prefix)) ?: break
                    urls.add(media)
                    index++
                }
            }
        }
        return urls
    }
}
