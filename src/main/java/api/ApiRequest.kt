package api

import com.pritatia.android.ottfs.module.api.restful.APIBase
import com.pritatia.android.ottfs.module.api.restful.HTTPMethod

/**
 * A call to the PaaS REST API: [path] is resolved against [host]. A playback token, or else the
 * client's access token, goes in the Authorization header as a bearer token, and [postData] is sent
 * as the body.
 */
abstract class ApiRequest(
    path: String,
    method: HTTPMethod,
    token: String? = null,
    postData: String? = null,
) : APIBase<Any?>(host + path, method) {

    companion object {
        /** Base URL of the PaaS REST API, ending with "/"; set before any request is built. */
        var host: String = ""

        /** The client's access token, sent when a request carries no playback token. */
        var accessToken: String = ""
    }

    init {
        (token ?: accessToken.ifEmpty { null })?.let { addHeader("Authorization", "Bearer $it") }
        postData?.let { setBody(it) }
    }
}
