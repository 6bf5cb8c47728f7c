/*
 * Keeps session listeners and status callbacks keyed by a listener's hashCode; removeListener
 * drops and unregisters that listener's status callback.
 */
package app.player.images

import com.google.android.gms.common.internal.Preconditions
import com.pritatia.android.caas.player.CaaS
import com.pritatia.android.caas.player.listener.CastEventListener

class CastListenerRegistry {

    internal val sessionListeners: MutableMap<Int, CastSessionListener> = LinkedHashMap()
    val statusCallbacks: MutableMap<Int, CastStatusCallback> = LinkedHashMap()

    fun removeListener(listener: CastEventListener) {
        val statusCallback: CastStatusCallback? = this.statusCallbacks[listener.hashCode()]
        statusCallback?.let { callback ->
            this.statusCallbacks.remove(listener.hashCode())
            // Without a current client the callback only leaves the map; with one, a call off the
            // main thread throws after that removal.
            CaaS.getCurrentRemoteClient()?.let { client ->
                Preconditions.checkMainThread("Must be called from the main thread.")
                client.unregisterCallback(callback)
            }
        }
    }
}
