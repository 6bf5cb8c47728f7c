/*
 * Starts a playback session by posting the given data to the session's start path and parsing the
 * JSON reply as StartSessionData.
 */
package playback

import com.google.gson.Gson
import com.pritatia.android.ottfs.module.api.restful.HTTPMethod
import com.pritatia.android.paas.internal.common.api.data.response.StartSessionData
import api.ApiPaths
import api.ApiRequest

/**
 * No token is passed, unlike the other session calls; data, which may be null, becomes the POST
 * body.
 */
internal class StartSessionRequest(
    contentId: String,
    contentType: String,
    data: String?
) : ApiRequest(
    "sessions/$contentType/$contentId/playback/${ApiPaths.session}/start",
    HTTPMethod.POST,
    postData = data
) {
    override fun parse(response: String): Any? = Gson().fromJson(response, StartSessionData::class.java)
}
