/*
 * Tracks the data network type on API 31 and later using TelephonyCallback. start registers a
 * subscription listener on phoneTelephony, and each new subscription id moves the display-info
 * listener to a manager for that subscription. Display-info updates store the override network
 * type in dataNetworkType, and every callback runs on Lorsanix.instance's main executor.
 */
package app.confirmmode

import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import com.au.lorsanix.Lorsanix

@RequiresApi(31)
class TelephonyCallbackMonitor : NetworkUtil.NetworkDetector(0) {

    private val subscriptionListener = SubscriptionIdListener()
    private val displayListener = DisplayInfoListener()

    override fun start() {
        phoneTelephony?.registerTelephonyCallback(Lorsanix.instance.mainExecutor, subscriptionListener)
    }

    override fun stop() {
        phoneTelephony?.unregisterTelephonyCallback(subscriptionListener)
    }

    override fun refresh() {
        dataTelephony?.registerTelephonyCallback(Lorsanix.instance.mainExecutor, displayListener)
    }

    override fun release() {
        dataTelephony?.unregisterTelephonyCallback(displayListener)
    }

    private inner class SubscriptionIdListener : TelephonyCallback(),
        TelephonyCallback.ActiveDataSubscriptionIdListener {

        override fun onActiveDataSubscriptionIdChanged(subscriptionId: Int) {
            // lastNetworkType stores the subscription id; release must run before dataTelephony is
            // replaced so the display listener leaves the old manager.
            if (lastNetworkType != subscriptionId) {
                lastNetworkType = subscriptionId

                release()
                dataTelephony = if (-1 != subscriptionId) {
                    phoneTelephony?.createForSubscriptionId(subscriptionId)
                } else null
                refresh()

                // -1 leaves dataTelephony null, so refresh registers nothing and the type is reset
                // to unknown.
                if (-1 == subscriptionId) {
                    dataNetworkType = TelephonyManager.NETWORK_TYPE_UNKNOWN
                }
            }
        }
    }

    private inner class DisplayInfoListener : TelephonyCallback(),
        TelephonyCallback.DisplayInfoListener {
        override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
            dataNetworkType = telephonyDisplayInfo.overrideNetworkType
        }
    }
}
