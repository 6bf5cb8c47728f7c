/*
 * Bridges Cast session events to a CastEventListener. When a session starts or resumes, it tells
 * the listener it is connected, registers the listener with CaaS and installs a
 * CastMessageForwarder on one fixed namespace. Each failure of that last step becomes an error
 * message for the listener. When a session ends or fails to start or resume, it reverses these
 * steps. With a null listener, only the message callback is handled.
 */
package app.player.images

import android.util.Log
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.common.internal.Preconditions
import com.pritatia.android.caas.player.CaaS
import com.pritatia.android.caas.player.listener.CastEventListener
import java.io.IOException

internal class CastSessionListener(
    private val listener: CastEventListener?,
) : SessionManagerListener<CastSession> {

    fun handleSessionStarted(session: CastSession) {
        // Level check only; no debug output is written.
        Log.isLoggable(TAG, Log.DEBUG)
        // Notification and CaaS registration come first, so they happen even when installing the
        // message callback fails below.
        listener?.let {
            it.onConnected()
            CaaS.registerCaaSRemoteClientCallback(it)
        }
        // Each of the three exceptions is reported to the listener as its own fixed text and is
        // not rethrown.
        try {
            session.setMessageReceivedCallbacks("urn:x-cast:com.example.cast.pritatia", CastMessageForwarder(listener))
        } catch (e: IllegalArgumentException) {
            listener?.onMessageReceiveError("The namespace is null or empty, or if the namespace doesn't start with the prefix \"urn:x-cast:\".")
            // This error is logged only when debug logging is enabled for TAG.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.e("e", "The namespace is null or empty, or if the namespace doesn't start with the prefix \"urn:x-cast:\".")
            }
        } catch (e: IllegalStateException) {
            listener?.onMessageReceiveError("There is no active service connection or this method is not called on the main thread.")
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.e("e", "There is no active service connection or this method is not called on the main thread.")
            }
        } catch (e: IOException) {
            listener?.onMessageReceiveError("An I/O error occurs while performing the request.")
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.e("e", "An I/O error occurs while performing the request.")
            }
        }
    }

    /**
     * Runs for ended sessions and for failed starts or resumes alike, so the listener may hear
     * onDisconnected without an earlier onConnected.
     */
    fun handleSessionEnded(session: CastSession) {
        // Level check only; no debug output is written.
        Log.isLoggable(TAG, Log.DEBUG)
        listener?.let {
            it.onDisconnected()
            CaaS.unregisterCaaSRemoteClientCallback(it)
        }
        // Off the main thread this throws IllegalStateException after the listener has already
        // been told of the disconnect and unregistered, and the message callback stays installed.
        Preconditions.checkMainThread("Must be called from the main thread.")
        session.removeMessageReceivedCallbacks("urn:x-cast:com.example.cast.pritatia")
    }

    /**
     * Started and resumed start session handling; ended, start-failed and resume-failed end it;
     * the others do nothing.
     */
    override fun onSessionResumed(castSession: CastSession, wasSuspended: Boolean) {
        handleSessionStarted(castSession)
    }

    override fun onSessionEnded(castSession: CastSession, error: Int) {
        handleSessionEnded(castSession)
    }

    override fun onSessionStarted(castSession: CastSession, sessionId: String) {
        handleSessionStarted(castSession)
    }

    override fun onSessionSuspended(castSession: CastSession, error: Int) {}

    override fun onSessionResuming(castSession: CastSession, sessionId: String) {}

    override fun onSessionStartFailed(castSession: CastSession, error: Int) {
        handleSessionEnded(castSession)
    }

    override fun onSessionResumeFailed(castSession: CastSession, error: Int) {
        handleSessionEnded(castSession)
    }

    override fun onSessionStarting(castSession: CastSession) {}
    override fun onSessionEnding(castSession: CastSession) {}

    companion object {
        private const val TAG = "PartyBoy"
    }
}
