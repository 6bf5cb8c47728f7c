/*
 * Reads connectivity from the system ConnectivityManager. isWifiConnected first requires
 * inConnected() and then checks for the Wi-Fi transport on the active network.
 */
package com.pritatia.android.daas.internal.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object ConnectivityUtil {

    fun getManager(context: Context): ConnectivityManager {
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    fun inConnected(context: Context): Boolean {
        val info = getManager(context).activeNetworkInfo
        return info != null && info.isConnected
    }

    fun isWifiConnected(context: Context): Boolean {
        if (!inConnected(context)) return false

        val manager = getManager(context)

        // With no active network or no capabilities for it, the result is false.
        val capability = manager.getNetworkCapabilities(manager.activeNetwork)
        return capability != null && capability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }
}
