package app.player.images

import android.util.Log
import com.google.android.gms.common.internal.Preconditions
import com.pritatia.android.caas.player.CaaS
import com.pritatia.android.caas.player.listener.CastEventListener
import h4.d_2
import h4.i_2
import java.io.IOException

internal class CastSessionListener(
    private val listener: CastEventListener?,
) : i_2<d_2> {

    /**
     * Connects the listener to CaaS, then attaches a forwarder for incoming cast messages.
     */
    fun handleSessionStarted(session: d_2) {
        // Level check only; no debug output is written.
        Log.isLoggable(TAG, Log.DEBUG)
        listener?.let {
            it.onConnected()
            CaaS.registerCaaSRemoteClientCallback(it)
        }
        // Failures to attach the forwarder are reported to the listener instead of being thrown.
        try {
            session.l(CastMessageForwarder(listener))
        } catch (e: IllegalArgumentException) {
            listener?.onMessageReceiveError("The namespace is null or empty, or if the namespace doesn't start with the prefix \"urn:x-cast:\".")
            // Level 3 is Log.DEBUG, so this error is logged only when debug logging is enabled for
            // TAG.
            if (Log.isLoggable(TAG, 3)) {
                Log.e("e", "The namespace is null or empty, or if the namespace doesn't start with the prefix \"urn:x-cast:\".")
            }
        } catch (e: IllegalStateException) {
            listener?.onMessageReceiveError("There is no active service connection or this method is not called on the main thread.")
            if (Log.isLoggable(TAG, 3)) {
                Log.e("e", "There is no active service connection or this method is not called on the main thread.")
            }
        } catch (e: IOException) {
            listener?.onMessageReceiveError("An I/O error occurs while performing the request.")
            if (Log.isLoggable(TAG, 3)) {
                Log.e("e", "An I/O error occurs while performing the request.")
            }
        }
    }

    fun handleSessionEnded(session: d_2) {
        // Level check only; no debug output is written.
        Log.isLoggable(TAG, Log.DEBUG)
        listener?.let {
            it.onDisconnected()
            CaaS.unregisterCaaSRemoteClientCallback(it)
        }
        // Throws off the main thread, after the listener has already been told of the disconnect.
        Preconditions.checkMainThread("Must be called from the main thread.")
        session.i?.e("urn:x-cast:com.example.cast.pritatia")
    }

    /**
     * g and m start session handling; h, o and i end it; e, c, j and l do nothing.
     */
    override fun g(castSession: d_2, wasSuspended: Boolean) {
        handleSessionStarted(castSession)
    }

    override fun h(castSession: d_2, error: Int) {
        handleSessionEnded(castSession)
    }

    override fun m(castSession: d_2, sessionId: String) {
        handleSessionStarted(castSession)
    }

    override fun e(castSession: d_2, error: Int) {}

    override fun c(castSession: d_2, sessionId: String) {}

    override fun o(castSession: d_2, error: Int) {
        handleSessionEnded(castSession)
    }

    override fun i(castSession: d_2, error: Int) {
        handleSessionEnded(castSession)
    }

    override fun j(castSession: d_2) {}
    override fun l(castSession: d_2) {}

    companion object {
        private const val TAG = "PartyBoy"
    }
}
