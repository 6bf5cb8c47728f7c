/*
 * Keeps NetworkMonitor's values current by listening for the system connectivity-change broadcast
 * and recomputing them each time it arrives.
 */
package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.pritatia.android.daas.internal.utils.KKSLog

class BroadcastNetworkMonitor(context: Context, wifiOnly: Boolean) :
    NetworkMonitor(context, wifiOnly) {

    private val receiver = object : BroadcastReceiver() {

        // The intent and its extras are ignored; each broadcast triggers a full recompute from
        // ConnectivityUtil.
        override fun onReceive(context: Context?, intent: Intent?) {
            updateValues()
        }
    }

    override fun register() {
        // The registered flag from NetworkMonitor makes repeated calls register the receiver only
        // once.
        if (registered) {
            KKSLog.i("b", "register() is registered before")
            return
        }

        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(receiver, filter)
        registered = true
    }

}
