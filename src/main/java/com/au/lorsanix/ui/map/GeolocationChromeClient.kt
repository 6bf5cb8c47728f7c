/*
 * Grants geolocation to a WebView page only when the origin's host matches an allowed host, and
 * never remembers the decision.
 */
package com.au.lorsanix.ui.map

import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient

class GeolocationChromeClient(private val allowedHosts: List<String> = emptyList()) : WebChromeClient() {
    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback) {
        // 親iframe側（allowedHostsのページ）にだけ位置情報取得許可を与える。
        // コールバックに第3引数をfalseを渡すと次回もまた尋ねる。
        val host = Uri.parse(origin.orEmpty()).host.orEmpty()
        callback(origin, allowedHosts.any { host.equals(it.substringBefore(':'), true) }, false)
    }
}
