/*
 * Network states, where create maps connectivity flags to one and checks the connection before
 * wifi.
 */
package com.pritatia.android.daas.downloader.data

enum class NetworkType {
    UNKNOWN,
    UNCONNECTED,
    MOBILE,
    WIFI;

    companion object {
        fun create(isConnected: Boolean, isWifi: Boolean): NetworkType {
            return when {
                // A disconnected network is reported even when isWifi is true.
                !isConnected -> UNCONNECTED
                isWifi -> WIFI
                else -> MOBILE
            }
        }
    }
}
