/*
 * Holds the state for one content playback and turns a prepared content bundle into a Playback.
 * onContentChanged clears the current content and records the new id, while content, drm and the
 * other public fields are assigned from outside before startPlayback runs. startPlayback checks
 * the chosen quality profile against the manifest's resolutions, builds a Playback suited to the
 * content kind, stores it in player and hands it to the holder's model. applyDrmToken only fills
 * licence custom data on an already stored player, so it has effect only after startPlayback has
 * built one.
 */
package app.playback.session

import app.broadcast.PaaSPlayerProvider
import app.player.model.Playback
import app.player3.ContentPlayer
import app.player4.toPlayerParameters
import com.pritatia.android.paas.internal.common.api.data.Drm
import com.pritatia.android.paas.internal.common.api.data.Manifest
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.data.mode.DefaultDrmLicenseMode
import com.pritatia.android.paas.player.common.data.mode.DrmLicenseStrategy
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent
import com.pritatia.android.paas.player.common.event.error.PaaSInternalErrorType
import android.util.Log
import player.PlayerHolder

/** Assembles and applies the playback for prepared content. */
class PlaybackSession(
    var currentContentId: String,
    var lastContentId: String?,
    var qualityProfile: Int?,
    var playbackToken: String?,
    val viewingController: ContentPlayer,
) {
    var playerHolder: PlayerHolder? = null
    var content: Content? = null
    /**
     * Must be assigned before startPlayback reaches the build step with non-null content,
     * otherwise reading it throws UninitializedPropertyAccessException.
     */
    lateinit var drm: Drm
    var player: Playback? = null
    var manifest: Manifest = Manifest.DEFAULT
    /**
     * Candidate ids that resolveId chooses from while content is set.
     */
    var profileIds: List<String> = emptyList()

    /**
     * With content set, returns playbackToken only if it appears in profileIds, else the last
     * profile id, or null when the list is empty; e.g. token "b" with ids [a, c] yields c. Without
     * content the token is returned as is.
     */
    fun resolveId(): String? {
        return if (content != null) {
            if (profileIds.any { it == playbackToken }) {
                playbackToken
            } else {
                profileIds.lastOrNull()
            }
        } else {
            playbackToken
        }
    }

    /**
     * Drops the previous content and last id and clears the controller's content before taking the
     * new id, so content stays null until assigned again and startPlayback returns early until
     * then.
     */
    fun onContentChanged(content: Content) {
        this.lastContentId = null
        this.content = null
        viewingController.setContent(null)
        this.currentContentId = content.id
    }

    /**
     * Only the default licence mode writes anything, and only into the playback already held in
     * player; with no player or another strategy the token is ignored. The security level entry is
     * added only when the provider has one.
     */
    fun applyDrmToken(token: String, strategy: DrmLicenseStrategy?) {
        if (strategy is DefaultDrmLicenseMode) {
            player?.let { playback ->
                playback.drmCustomData.apply {
                    put("token_type", "playback")
                    put("token_value", token)
                    PaaSPlayerProvider.widevineSecurityLevel?.let {
                        put("widevine_security_level", it)
                    }
                }
            }
        }
    }

    /**
     * Validation runs before the content check, so an invalid profile throws even when content is
     * null. lastPlayedMillis, when given, overrides the position taken from the content.
     */
    fun startPlayback(bundle: app.player.model.ContentBundle, lastPlayedMillis: Long?) {
        val manifest = bundle.manifest
        
        // Validate the selected quality profile against the manifest's resolutions
        if (null != qualityProfile) {
            val currentQualityProfile = qualityProfile ?: 0
            // With no resolutions these defaults of 0 go unused, because that branch clears
            // qualityProfile instead of failing.
            val maxPostProfileValue = manifest.resolutions.maxOrNull() ?: 0
            val minPostProfileValue = manifest.resolutions.minOrNull() ?: 0
            if (manifest.resolutions.isEmpty()) {
                qualityProfile = null
            } else {
                // Example: resolutions [360, 720] with profile 1080 throws too high, 240 throws
                // too low, and 480 is in range but not listed, so it fails the membership check
                // below.
                if (currentQualityProfile > maxPostProfileValue) {
                    throw PaaSErrorEvent.PaaSInternalError(PaaSInternalErrorType.SELECTED_QUALITY_PROFILE_TOO_HIGH)
                }
                if (currentQualityProfile < minPostProfileValue) {
                    throw PaaSErrorEvent.PaaSInternalError(PaaSInternalErrorType.SELECTED_QUALITY_PROFILE_TOO_LOW)
                }
                if (manifest.resolutions.all { it != (qualityProfile ?: 0) }) {
                    throw PaaSErrorEvent.PaaSInternalError(PaaSInternalErrorType.NO_SELECTED_QUALITY_PROFILE)
                }
            }
        }
        
        // Without content nothing is built and player keeps its previous value.
        val safeContent = content ?: return

        // Build the playback for the content type
        var newPlayback = when (safeContent) {
            is Content.Live -> {
                Playback(
                    contentId = safeContent.id,
                    title = safeContent.title,
                    url = manifest.url,
                    lastPlayedTime = null,
                    drmScheme = drm.name,
                    drmLicenseUrl = drm.url,
                    adSolution = manifest.adSolution,
                )
            }
            is Content.Video -> {
                // lastPlayed is clamped to zero or more and treated as seconds, so 90 becomes
                // 90000 ms and a missing value becomes 0.
                val seconds = safeContent.time.lastPlayed?.let { it.toInt().coerceAtLeast(0) } ?: 0
                Playback(
                    contentId = safeContent.id,
                    title = safeContent.title,
                    url = manifest.url,
                    lastPlayedTime = seconds * 1000L,
                    drmScheme = drm.name,
                    drmLicenseUrl = drm.url,
                    adSolution = manifest.adSolution,
                )
            }
            is Content.Offline -> {
                // Offline playback gets an empty licence URL. Its position is in seconds and converted
                // to milliseconds.
                Playback(
                    contentId = safeContent.id,
                    title = safeContent.title,
                    url = manifest.url,
                    lastPlayedTime = safeContent.lastPlayedTime * 1000L,
                    drmScheme = drm.name,
                    drmLicenseUrl = "",
                    adSolution = manifest.adSolution,
                )
            }
        }
        
        lastPlayedMillis?.let {
            newPlayback.lastPlayedTime = it
        }
        // Stored before notifying the model, so later applyDrmToken calls and the final log use
        // this playback.
        this.player = newPlayback
        
        // With no holder or model, ads setup and the change callback are skipped but the playback
        // is still stored.
        this.playerHolder?.model?.apply {
            setupAdsProvider(newPlayback, null)
            callback.onPlaybackChange(newPlayback)
            newPlayback.toPlayerParameters().toString().d()
        }
        
        "Current Playback: $player".d()
    }

    /**
     * Returns a new list, so callers can change it without touching the manifest's resolutions.
     */
    fun copyResolutions(): ArrayList<Int> =
        ArrayList(manifest.resolutions.map { it.toInt() })

}

/** Debug log of the session, written only when the "PartyBoy" tag is loggable at debug level. */
private fun String.d() {
    if (Log.isLoggable("PartyBoy", Log.DEBUG)) {
        Log.d("PartyBoy", this)
    }
}
