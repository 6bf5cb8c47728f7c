/*
 * Reads a playback session's info path with a GET authenticated by the playback token and
 * deserializes the JSON reply.
 */
package playback

import com.google.gson.Gson
import com.pritatia.android.ottfs.module.api.restful.HTTPMethod
import com.pritatia.android.paas.internal.common.api.data.response.PlaybackInfoData
import api.ApiPaths
import api.ApiRequest

/**
 * Get playback information.
 */
internal class PlaybackInfoRequest(contentId: String, contentType: String, playbackToken: String) : ApiRequest(
    "sessions/$contentType/$contentId/playback/${ApiPaths.session}/info",
    HTTPMethod.GET,
    token = playbackToken) {

    /**
     * The PlaybackInfoData from Gson is returned as is, without the Content conversion the video
     * and live requests apply.
     */
    override fun parse(response: String): Any? = Gson().fromJson(response, PlaybackInfoData::class.java)
}
