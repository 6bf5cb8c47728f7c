/*
 * Tracks the device's connection type and turns it into two LiveData signals. ready becomes true
 * the first time a known type is seen, and hasValidNetwork follows the wifiOnly setting. A
 * subclass decides when updateValues runs by wiring it up in register. Each call re-reads
 * connectivity, stores networkType and publishes only values that changed.
 */
package network

import android.content.Context
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import com.pritatia.android.daas.downloader.data.NetworkType
import com.pritatia.android.daas.internal.utils.ConnectivityUtil
import com.pritatia.android.daas.internal.utils.KKSLog

abstract class NetworkMonitor(val context: Context, var wifiOnly: Boolean) {

    /**
     * Subclasses set this in register so they never register twice.
     */
    protected var registered = false

    var networkType = NetworkType.UNKNOWN

    private val readyData = MutableLiveData<Boolean>()

    val ready: MutableLiveData<Boolean> = readyData

    private val hasValidNetworkData = MutableLiveData<Boolean>()

    val hasValidNetwork: MutableLiveData<Boolean> = hasValidNetworkData

    /**
     * LiveData.value may only be set on the main thread, so callers must invoke this method from
     * it.
     */
    @MainThread
    fun updateValues() {
        val networkType = NetworkType.create(
            ConnectivityUtil.inConnected(context),
            ConnectivityUtil.isWifiConnected(context)
        )
        // Only the first move away from UNKNOWN sets ready, and nothing here sets it back to
        // false.
        if (this.networkType == NetworkType.UNKNOWN && networkType != NetworkType.UNKNOWN) {
            readyData.value = true
            KKSLog.i("a", "isReady changed: ${ready.value}")
        }
        this.networkType = networkType
        KKSLog.i("a", "updateValues() networkType: ${this.networkType}")

        // Example: with wifiOnly true, the result is true only when networkType is WIFI. With
        // wifiOnly false, it is simply whether a connection exists. A change to wifiOnly takes
        // effect only at the next call.
        val hasValidNetwork = if (wifiOnly) {
            this.networkType == NetworkType.WIFI
        } else {
            ConnectivityUtil.inConnected(context)
        }
        // The first call always publishes because the LiveData starts out null. Later calls
        // publish only on change, so observers see no repeated values.
        if (hasValidNetworkData.value != hasValidNetwork) {
            hasValidNetworkData.value = hasValidNetwork
            KKSLog.i("a", "updateValues() hasValidNetwork: ${hasValidNetworkData.value}")
        }
    }

    abstract fun register()
}
