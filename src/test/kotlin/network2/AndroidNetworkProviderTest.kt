/*
 * Checks AndroidNetworkProvider's request for a cellular network. requestNetwork registers
 * networkCallback with the ConnectivityManager. A network that becomes available is reported as
 * true through the Callback, kept for getNetwork, and the timer is cleared. When none arrives, the
 * request reports false after a timeout, unregisters the callback and drops the manager.
 */
package network2

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidNetworkProviderTest {

    private val manager =
        RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** Requests the cellular network the way the carrier-ID login does and collects the results. */
    private fun request(provider: AndroidNetworkProvider): LinkedBlockingQueue<Boolean> {
        // A blocking queue lets each test wait, with a time limit, for the result the provider
        // reports.
        val results = LinkedBlockingQueue<Boolean>()
        provider.provider = NetworkProvider.Callback { results.add(it) }
        provider.requestNetwork(NetworkCallbackRelay(provider))
        return results
    }

    @Test
    fun cellularNetworkThatArrivesIsReportedAndKept() {
        val provider = AndroidNetworkProvider(manager)
        val results = request(provider)
        val network = ShadowNetwork.newInstance(7)

        // The available network is delivered by calling the callback directly, as the shadow
        // manager never offers one itself.
        provider.networkCallback.onAvailable(network)

        assertEquals(true, results.poll(2, TimeUnit.SECONDS))
        assertSame(network, provider.getNetwork())
        assertNull(provider.timer)
    }

    @Test
    fun withoutCellularNetworkTheRequestFailsAfterTwoSecondsAndIsUnregistered() {
        val provider = AndroidNetworkProvider(manager)
        val results = request(provider)
        assertTrue(shadowOf(manager).networkCallbacks.contains(provider.networkCallback))

        // Nothing calls onAvailable here, so the four-second poll outlasts the two-second timeout
        // the test expects and must receive false.
        assertEquals(false, results.poll(4, TimeUnit.SECONDS))
        assertTrue(shadowOf(manager).networkCallbacks.isEmpty())
        assertNull(provider.connectivityManager)
    }
}
