/*
 * Fetches video content by id with an unauthenticated GET and maps the JSON reply into a
 * Content.Video.
 */
package playback

import com.google.gson.Gson
import com.pritatia.android.ottfs.module.api.restful.HTTPMethod
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.data.response.VideoInfoData
import api.ApiRequest

/**
 * VOD content information.
 */
internal class VideoInfoRequest(contentId: String) : ApiRequest(
    "videos/$contentId",
    HTTPMethod.GET
) {
    /**
     * Parsing is in two steps: Gson first fills a VideoInfoData, then Content.Video.create
     * converts it.
     */
    override fun parse(response: String): Any? = Gson().fromJson(response, VideoInfoData::class.java).let {
        Content.Video.create(it)
    }
}
