package s

import com.pritatia.android.ottfs.module.api.restful.APIBase

/**
 * Fetches the session's manifest and returns its text.
 */
class ManifestRequest(url: String) : APIBase<String>(url) {
    override fun parse(response: String): String = response
}
