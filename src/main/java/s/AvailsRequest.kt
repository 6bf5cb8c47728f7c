package s

import com.google.gson.Gson
import com.pritatia.android.ottfs.module.api.restful.APIBase
import com.pritatia.android.paas.internal.common.api.data.Avails

/**
 * Fetches the session's ad schedule (avails) from its tracking URL.
 */
class AvailsRequest(url: String) : APIBase<Avails>(url) {
    override fun parse(response: String): Avails = Gson().fromJson(response, Avails::class.java)
}
