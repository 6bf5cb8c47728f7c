/*
 * Sends a POST to the heartbeat path of a playback session, authenticated with the playback token.
 */
package playback

import com.pritatia.android.ottfs.module.api.restful.HTTPMethod
import api.ApiPaths
import api.ApiRequest

internal class HeartbeatRequest(
    contentId: String,
    contentType: String,
    playbackToken: String
) : ApiRequest(
    "sessions/$contentType/$contentId/playback/${ApiPaths.session}/heartbeat",
    HTTPMethod.POST,
    token = playbackToken
) {
    /**
     * An empty response body yields true and any other body yields false.
     */
    override fun parse(response: String): Any? = response.isEmpty()
}
