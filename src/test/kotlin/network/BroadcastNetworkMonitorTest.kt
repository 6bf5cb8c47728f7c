/*
 * Checks BroadcastNetworkMonitor against Robolectric's shadow ConnectivityManager. With wifi-only
 * set, a cellular connection is reported as MOBILE and not valid. After the active network
 * switches to wifi and a CONNECTIVITY_ACTION broadcast is sent, the registered monitor reports
 * WIFI and valid. Without wifi-only, any connection counts as valid. updateValues reads the
 * current state on demand.
 */
package network

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import com.pritatia.android.daas.downloader.data.NetworkType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BroadcastNetworkMonitorTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Sets both the legacy active NetworkInfo of the given type and capabilities with the given
     * transport on the active network, so either source shows the same kind of connection.
     */
    private fun connect(type: Int, transport: Int) {
        shadowOf(manager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
        )
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    @Test
    fun wifiOnlyDownloadsWaitForWifiAnnouncedByTheConnectivityBroadcast() {
        connect(ConnectivityManager.TYPE_MOBILE, NetworkCapabilities.TRANSPORT_CELLULAR)
        val monitor = BroadcastNetworkMonitor(app, true)
        // register is what lets the broadcast sent later reach the monitor.
        monitor.register()
        monitor.updateValues()
        assertEquals(true, monitor.ready.value)
        assertEquals(NetworkType.MOBILE, monitor.networkType)
        assertEquals(false, monitor.hasValidNetwork.value)

        connect(ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The broadcast receiver runs on the main looper, so the looper is idled before the new
        // values are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(NetworkType.WIFI, monitor.networkType)
        assertEquals(true, monitor.hasValidNetwork.value)
    }

    @Test
    fun withoutWifiOnlyAnyConnectionIsValid() {
        connect(ConnectivityManager.TYPE_MOBILE, NetworkCapabilities.TRANSPORT_CELLULAR)
        val monitor = BroadcastNetworkMonitor(app, false)
        // No register is needed here, as updateValues alone sets the values checked.
        monitor.updateValues()
        assertEquals(true, monitor.hasValidNetwork.value)
    }
}
