/*
 * Adapts one wrapped target object to four unrelated callback interfaces, and each method casts
 * that target to the type it needs. Settings JSON is turned into Settings by a transform chosen
 * from its version number, with the target as the time source. Track-selection calls are
 * classified by MIME type and forwarded to a KKSTrackSelectionController. The DASH index methods
 * describe a single segment covering the whole period, whose URI is the target itself. zza treats
 * the target as a Context and runs a one-time, lock-guarded load of flag state from app meta-data
 * and shared preferences.
 */
package player

import android.content.Context
import android.content.pm.PackageManager
import android.os.StrictMode
import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.dash.DashSegmentIndex
import com.google.android.exoplayer2.source.dash.manifest.RangedUri
import com.google.android.exoplayer2.trackselection.BaseTrackSelection
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionController
import com.google.android.exoplayer2.trackselection.setTrackSelectionController
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.gms.common.GooglePlayServicesUtilLight
import com.google.android.gms.common.wrappers.Wrappers
import com.google.android.gms.internal.pal.d8_2
import com.google.android.gms.internal.pal.f8_2
import com.google.android.gms.internal.pal.k8_2
import com.google.android.gms.internal.pal.q9_2
import com.google.android.gms.internal.pal.u7_2
import com.pritatia.android.ottfs.player.trackselection.KKSTrackSelection
import com.pritatia.android.ottfs.player.trackselection.KKSTrackSelectionController
import org.json.JSONException
import org.json.JSONObject
import settings.DefaultSettingsJsonTransform
import settings.Settings
import settings.SettingsJsonTransform
import settings.SettingsV3JsonTransform
import thumbnail.ThumbnailMetadataFetcher
import timing.CurrentTimeProvider

internal class PlaybackAdapter : ThumbnailMetadataFetcher.Callback, DashSegmentIndex, q9_2, TrackSelectionController {
    /**
     * Holds whatever object the chosen constructor received; because every interface method casts
     * it, calling a method meant for a different role throws ClassCastException.
     */
    val target: Any?

    constructor(target: Any?) {
        this.target = target
    }

    constructor(trackSelectionController: KKSTrackSelectionController) {
        target = trackSelectionController
    }

    constructor(model: PaaSModel) {
        target = model
    }

    /**
     * Version 3 selects SettingsV3JsonTransform; any other value, for example 2, is logged and
     * falls back to DefaultSettingsJsonTransform. A missing "settings_version" key makes getInt
     * throw JSONException before any transform is chosen.
     */
    fun parseSettingsJson(json: JSONObject): Settings {
        val version = json.getInt("settings_version")
        val transform: SettingsJsonTransform
        if (version != 3) {
            Log.e(
                "FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version " + version +
                    ". Using default settings values.",
                null
            )
            transform = DefaultSettingsJsonTransform()
        } else {
            transform = SettingsV3JsonTransform()
        }
        // The target must be a CurrentTimeProvider here, otherwise the cast throws.
        return transform.buildFromJson(target as CurrentTimeProvider, json)
    }

    override fun determineInitialIndex(selection: ExoTrackSelection): Int {
        return (target as KKSTrackSelectionController).determineInitialIndex(toSelectionType(selection))
    }

    override fun determineSelectedIndex(selection: ExoTrackSelection): Int {
        return (target as KKSTrackSelectionController).determineSelectedIndex(toSelectionType(selection))
    }

    /**
     * The index always has exactly one segment, number 0, starting at time 0 and lasting the whole
     * period: with periodDurationUs 30_000_000, any timeUs maps to segment 0 with duration
     * 30_000_000.
     */
    override fun getAvailableSegmentCount(periodDurationUs: Long, nowUnixTimeUs: Long): Long = 1

    override fun getDurationUs(segmentNum: Long, periodDurationUs: Long): Long = periodDurationUs

    override fun getFirstAvailableSegmentNum(periodDurationUs: Long, nowUnixTimeUs: Long): Long = 0L

    override fun getFirstSegmentNum(): Long = 0L

    /**
     * No further segment ever becomes available, so no availability time is reported.
     */
    override fun getNextSegmentAvailableTimeUs(periodDurationUs: Long, nowUnixTimeUs: Long): Long = C.TIME_UNSET

    override fun getSegmentCount(periodDurationUs: Long): Long = 1

    override fun getSegmentNum(timeUs: Long, periodDurationUs: Long): Long = 0L

    /**
     * The single segment's URI is the target itself; a null target yields null.
     */
    override fun getSegmentUrl(segmentNum: Long): RangedUri? = target as RangedUri?

    override fun getTimeUs(segmentNum: Long): Long = 0L

    override fun isExplicit(): Boolean = true

    /**
     * Registers this adapter on the selection as its TrackSelectionController before forwarding
     * the wrapped selection along with its track type.
     */
    override fun updateSelection(selection: ExoTrackSelection) {
        (selection as BaseTrackSelection).setTrackSelectionController(this)
        (target as KKSTrackSelectionController).updateSelection(
            toSelectionType(selection),
            KKSTrackSelection(selection)
        )
    }

    /**
     * Always returns null; its effect is the one-time initialization of the shared flag object.
     */
    override fun zza(): Any? {
        var context = target as Context
        // touches the class so its static state is initialized
        f8_2.a
        val flags = u7_2.d.c
        // Double-checked: the unlocked read skips the lock after initialization has completed, and
        // the second read under the lock stops a thread that was waiting from initializing again.
        if (!flags.c) {
            synchronized(flags.a) {
                if (!flags.c) {
                    if (!flags.d) {
                        flags.d = true
                    }
                    // Prefers the application context, so the stored reference does not keep a
                    // shorter-lived context such as an Activity alive.
                    val appContext = if (context.applicationContext == null) context else context.applicationContext
                    flags.g = appContext
                    try {
                        // A missing package or a null result is swallowed, leaving the meta-data
                        // field unchanged.
                        flags.f = Wrappers.packageManager(appContext)
                            .getApplicationInfo(flags.g.packageName, 128).metaData
                    } catch (e: PackageManager.NameNotFoundException) {
                    } catch (e: NullPointerException) {
                    }
                    try {
                        // The gms package context, or null when the package is not installed.
                        val packageContext: Context? = GooglePlayServicesUtilLight.getRemoteContext(context)
                        // Falls back to the application context when the remote context is null;
                        // if both are null, the caller's context is kept.
                        val flagsContext = packageContext ?: context.applicationContext
                        if (flagsContext != null) {
                            context = flagsContext
                        }
                        u7_2.d.b
                        val sharedPreferences = context.getSharedPreferences("google_ads_flags", 0)
                        flags.e = sharedPreferences
                        sharedPreferences?.registerOnSharedPreferenceChangeListener(flags)
                        k8_2.a.set(d8_2(flags))
                        if (flags.e != null) {
                            // Reading preferences touches disk, so disk reads and writes are
                            // permitted only around the read, and the original policy is restored
                            // in the finally even if getString throws.
                            val threadPolicy = StrictMode.getThreadPolicy()
                            try {
                                val configuration = try {
                                    StrictMode.setThreadPolicy(
                                        StrictMode.ThreadPolicy.Builder(threadPolicy)
                                            .permitDiskReads().permitDiskWrites().build()
                                    )
                                    flags.e.getString("flag_configuration", "{}")
                                } finally {
                                    StrictMode.setThreadPolicy(threadPolicy)
                                }
                                // An absent key yields "{}", an empty object; a stored value that
                                // is not valid JSON is ignored and leaves the previous
                                // configuration in place.
                                flags.h = JSONObject(configuration)
                            } catch (e: JSONException) {
                            }
                        }
                        // Set only after every step above succeeds; if an exception escapes, this
                        // stays false and a later call runs the initialization again.
                        flags.c = true
                    } finally {
                        // Runs even when initialization throws, so the mark set at the start never
                        // stays set.
                        flags.d = false
                        flags.b.open()
                    }
                }
            }
        }
        return null
    }

    companion object {
        @JvmStatic
        fun toSelectionType(selection: ExoTrackSelection): KKSTrackSelection.Type {
            // For example, "audio/mp4a-latm" maps to TRACK_TYPE_AUDIO and so to AUDIO; an image or
            // unrecognized MIME type gives NONE.
            return when (MimeTypes.getTrackType(selection.selectedFormat.sampleMimeType)) {
                C.TRACK_TYPE_AUDIO -> KKSTrackSelection.Type.AUDIO
                C.TRACK_TYPE_VIDEO -> KKSTrackSelection.Type.VIDEO
                C.TRACK_TYPE_TEXT -> KKSTrackSelection.Type.TEXT
                else -> KKSTrackSelection.Type.NONE
            }
        }
    }
}
