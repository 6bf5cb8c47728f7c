/*
 * Sends a POST to the end path of a playback session, authenticated with the playback token.
 */
package playback

import com.pritatia.android.ottfs.module.api.restful.HTTPMethod
import api.ApiPaths
import api.ApiRequest

internal class EndSessionRequest(
    contentId: String,
    contentType: String,
    playbackToken: String
) : ApiRequest(
    "sessions/$contentType/$contentId/playback/${ApiPaths.session}/end",
    HTTPMethod.POST,
    token = playbackToken
) {
    /**
     * An empty response body yields true and any other body yields false.
     */
    override fun parse(response: String): Any? = response.isEmpty()
}
