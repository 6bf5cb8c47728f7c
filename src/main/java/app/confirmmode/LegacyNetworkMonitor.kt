/*
 * Tracks the data network type through the PhoneStateListener API. start listens on phoneTelephony
 * for active data subscription changes; each change points dataTelephony at a manager for that
 * subscription and moves the display-info listener onto it. Display-info updates then write the
 * override network type into dataNetworkType.
 */
package app.confirmmode

import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi

class LegacyNetworkMonitor : NetworkUtil.NetworkDetector(0) {

    private val subscriptionListener = object : PhoneStateListener() {
        @RequiresApi(Build.VERSION_CODES.R)
        override fun onActiveDataSubscriptionIdChanged(subscriptionId: Int) {
            // lastNetworkType holds the last seen subscription id here, so repeated notifications
            // for the same id are ignored.
            if (lastNetworkType != subscriptionId) {
                lastNetworkType = subscriptionId

                // Unregisters from the old dataTelephony before it is replaced; otherwise the old
                // manager keeps delivering display updates.
                release()
                dataTelephony = if (-1 != subscriptionId) {
                    phoneTelephony?.createForSubscriptionId(subscriptionId)
                } else null
                refresh()

                // -1 means no active data subscription: dataTelephony stays null, refresh does
                // nothing, and the type is reset to unknown.
                if (-1 == subscriptionId) {
                    dataNetworkType = TelephonyManager.NETWORK_TYPE_UNKNOWN
                }
            }
        }
    }

    private val displayListener = object : PhoneStateListener() {
        @RequiresApi(Build.VERSION_CODES.R)
        override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
            dataNetworkType = telephonyDisplayInfo.overrideNetworkType
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    override fun start() {
        phoneTelephony?.listen(subscriptionListener, PhoneStateListener.LISTEN_ACTIVE_DATA_SUBSCRIPTION_ID_CHANGE)
    }

    override fun stop() {
        phoneTelephony?.listen(subscriptionListener, PhoneStateListener.LISTEN_NONE)
    }

    @RequiresApi(Build.VERSION_CODES.R)
    override fun refresh() {
        dataTelephony?.listen(displayListener, PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED)
    }

    override fun release() {
        dataTelephony?.listen(displayListener, PhoneStateListener.LISTEN_NONE)
    }
}
