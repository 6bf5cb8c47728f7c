/*
 * Reports a playback position by putting it into the session path of a POST request.
 */
package playback

import com.pritatia.android.ottfs.module.api.restful.HTTPMethod
import api.ApiPaths
import api.ApiRequest

/**
 * Unlike the other session calls, the token may be null here; a position of 120 gives a path
 * ending in /position/120.
 */
internal class SetPositionRequest(
    contentId: String,
    contentType: String,
    playbackToken: String?,
    position: Int) : ApiRequest(
    "sessions/$contentType/$contentId/playback/${ApiPaths.session}/position/$position",
    HTTPMethod.POST,
    token = playbackToken
) {
    /**
     * An empty response body yields true.
     */
    override fun parse(response: String): Any? = response.isEmpty()
}
