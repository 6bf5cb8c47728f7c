/*
 * Room type converters that store Download.State and DrmScheme as their constant names and read
 * them back by exact, case-sensitive name match.
 */
package app.download2

import androidx.room.TypeConverter
import com.pritatia.android.daas.downloader.data.Download
import com.pritatia.android.daas.downloader.data.DrmScheme

object DownloadConverters {

    @TypeConverter
    @JvmStatic
    fun toDownloadState(stateStr: String): Download.State {
        val states = Download.State.values()
        for (i in states.indices) {
            if (stateStr == states[i].name) {
                return states[i]
            }
        }
        // An unknown name falls back to PENDING rather than throwing, so "pause" in lower case
        // reads as PENDING, not PAUSE.
        return Download.State.PENDING
    }

    @TypeConverter
    @JvmStatic
    fun toDrmScheme(drmSchemeStr: String): DrmScheme {
        val drmSchemes = DrmScheme.values()
        for (i in drmSchemes.indices) {
            if (drmSchemeStr == drmSchemes[i].name) {
                return drmSchemes[i]
            }
        }
        // Any unmatched name likewise falls back to WIDEVINE.
        return DrmScheme.WIDEVINE
    }

    @TypeConverter
    @JvmStatic
    fun stateToString(state: Download.State): String = state.name

    @TypeConverter
    @JvmStatic
    fun schemeToString(drmScheme: DrmScheme): String = drmScheme.name
}
