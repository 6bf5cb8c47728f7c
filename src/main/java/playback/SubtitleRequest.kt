/*
 * Downloads the text at the given URL with a GET and returns the body unchanged.
 */
package playback

import com.pritatia.android.ottfs.module.api.restful.APIBase
import com.pritatia.android.ottfs.module.api.restful.HTTPMethod

internal class SubtitleRequest(vttUrl: String): APIBase<Any?>(vttUrl, HTTPMethod.GET) {
    override fun parse(response: String): Any? {
        return response
    }
}
