package app.webview

import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient

/** Grants the location only to pages of allowedHosts (a port on a host is left out of the check). */
class GeolocationChromeClient(private val allowedHosts: List<String> = emptyList()) : WebChromeClient() {
    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback
    ) {
        val host = Uri.parse(origin.orEmpty()).host.orEmpty()
        callback.invoke(origin, allowedHosts.any { host.equals(it.substringBefore(':'), true) }, false)
    }
}
