package s

import com.google.gson.Gson
import com.pritatia.android.ottfs.module.api.restful.APIBase
import com.pritatia.android.paas.internal.common.api.data.Mpd

/**
 * Asks the MediaTailor session URL for the session: base URL, manifest URL and tracking URL.
 */
class MpdRequest(url: String) : APIBase<Mpd>(url) {
    override fun parse(response: String): Mpd = Gson().fromJson(response, Mpd::class.java)
}
