package app.confirmmode

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import com.au.lorsanix.Lorsanix

/**
 * The kind of network the device is on: Wi-Fi, or the mobile generation that the active data
 * subscription reports (5G NSA shows only as the display info's override type, which the
 * call-state detector follows).
 */
object NetworkUtil {

    /**
     * Follows the active data subscription and stores its network type. lastNetworkType is the
     * subscription id last seen; dataNetworkType the override type of its display info.
     */
    abstract class NetworkDetector(var lastNetworkType: Int) {
        @JvmField var phoneTelephony: TelephonyManager? =
            Lorsanix.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        @JvmField var dataTelephony: TelephonyManager? = null
        var dataNetworkType: Int = TelephonyManager.NETWORK_TYPE_UNKNOWN
        private var serviceAvailable = false

        abstract fun start()
        abstract fun stop()
        abstract fun refresh()
        abstract fun release()

        fun getServiceAvailable(): Boolean = serviceAvailable

        fun setServiceAvailable(available: Boolean) {
            serviceAvailable = available
        }

        fun getPhoneTelephony(): TelephonyManager? = phoneTelephony

        fun setDataTelephony(telephony: TelephonyManager?) {
            dataTelephony = telephony
        }
    }

    /**
     * The one detector of the process: the TelephonyCallback one from API 31, the
     * PhoneStateListener one below.
     */
    class MobileCallStateDetector {
        object factory {
            private var instance: NetworkDetector? = null

            @Synchronized
            fun getInstance(): NetworkDetector = instance
                ?: (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) TelephonyCallbackMonitor() else LegacyNetworkMonitor())
                    .also { instance = it }
        }
    }

    /**
     * "Wifi", "5G", "4G", "Cellular" (another mobile type), "NotConnect", or "Other" (a network of
     * another transport).
     */
    fun getNetworkType(): String {
        val connectivity =
            Lorsanix.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork) ?: return "NotConnect"
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "Wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> when (
                MobileCallStateDetector.factory.getInstance().dataNetworkType) {
                TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA,
                TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED -> "5G"
                TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_CA,
                TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_ADVANCED_PRO -> "4G"
                else -> "Cellular"
            }
            else -> "Other"
        }
    }
}
