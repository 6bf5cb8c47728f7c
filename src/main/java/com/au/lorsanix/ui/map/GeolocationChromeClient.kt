package com.au.lorsanix.ui.map

import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient

class GeolocationChromeClient : WebChromeClient() {
    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback) {
        // 親iframe側に位置情報取得許可を与える。
        // コールバックに第3引数をfalseを渡すと次回もまた許可を与える。
        callback(origin, true, false)
    }
}
