package app.player.images

import android.util.Log
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import com.pritatia.android.caas.player.listener.CastEventListener

/**
 * Forwards messages received from the cast device to the listener.
 */
internal class CastMessageForwarder(
    private val listener: CastEventListener?,
) : Cast.MessageReceivedCallback {
    /**
     * Called for each message from the cast device; with a null listener the message is dropped.
     */
    override fun onMessageReceived(castDevice: CastDevice, namespace: String, message: String) {
        listener?.onMessageReceive(castDevice, namespace, message)
        // Level check only; no debug output is written.
        Log.isLoggable(TAG, Log.DEBUG)
    }

    companion object {
        private const val TAG = "PartyBoy"
    }
}
