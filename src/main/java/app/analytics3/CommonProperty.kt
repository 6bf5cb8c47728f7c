/*
 * Holds the shared values PlaybackTracker copies into each analytics event; the var fields for
 * positions, duration and userMap are updated in place between events.
 */
package app.analytics3

import ads.StreamSource
import com.pritatia.android.paas.player.common.data.Content

data class CommonProperty(
    var playbackSessionId: String = "",
    var content: Content? = null,
    val playerName: String = "exoplayer",
    val moduleVersion: String,
    val licenseId: String? = null,
    var videoTotalDuration: Float = 0.0f,
    var currentPosition: Float = 0.0f,
    var adSolution: StreamSource = StreamSource.NoneSource(""),
    var userMap: Map<String, String>? = null,
    val customObject: Any? = null
)
