/*
 * Watches the system default network on Android 8.0 and later and calls the inherited
 * updateValues() when a network becomes available, when one is lost, or when the process lifecycle
 * reaches ON_RESUME. Network callbacks start only after register() is called, but the lifecycle
 * hook is active from construction.
 */
package com.pritatia.android.daas.internal.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.pritatia.android.daas.internal.utils.ConnectivityUtil
import com.pritatia.android.daas.internal.utils.KKSLog
import network.BroadcastNetworkMonitor
import network.NetworkMonitor

internal class NetworkChangeHandlerV26(context: Context, wifiOnly: Boolean, lifecycle: Lifecycle)
    : NetworkMonitor(context, wifiOnly), LifecycleObserver {

    companion object {
        private val TAG = BroadcastNetworkMonitor::class.java.simpleName
    }

    init {
        // register lifecycle
        lifecycle.addObserver(this)
    }

    /**
     * Handler on the main looper, so networkCallback events are delivered on the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            updateValues()
        }

        override fun onLost(network: Network) {
            updateValues()
        }
    }

    /**
     * The inherited registered flag makes a second call only log and return, so networkCallback is
     * not registered twice.
     */
    public override fun register() {
        if (registered) {
            KKSLog.i(TAG, "register() is registered before")
            return
        }

        (ConnectivityUtil.getManager(context)).registerDefaultNetworkCallback(networkCallback, handler)

        registered = true
    }

    // Refresh the network state whenever the process comes back to the foreground.
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        updateValues()
    }
}
