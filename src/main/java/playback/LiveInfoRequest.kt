/*
 * Fetches live content by id with an unauthenticated GET and maps the JSON reply into a
 * Content.Live.
 */
package playback

import com.google.gson.Gson
import com.pritatia.android.ottfs.module.api.restful.HTTPMethod
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.data.response.LiveInfoData
import api.ApiRequest

internal class LiveInfoRequest(
    contentId: String
) : ApiRequest(
    "lives/$contentId",
    HTTPMethod.GET
) {
    /**
     * Parsing is in two steps: Gson first fills a LiveInfoData, then Content.Live.create converts
     * it.
     */
    override fun parse(response: String): Any? = Gson().fromJson(response, LiveInfoData::class.java).let {
        Content.Live.create(it)
    }
}
