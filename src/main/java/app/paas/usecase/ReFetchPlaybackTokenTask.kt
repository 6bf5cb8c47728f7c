/*
 * Replaces the playback session for a content. It drops the held token and cancels the posted
 * heartbeat, starts a new session with the given token, then restarts the heartbeat on the main
 * thread before calling onComplete.
 */
package app.paas.usecase

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ReFetchPlaybackTokenTask(private val useCase: PaaSBaseUseCase, private val contentId: String, private val token: String?, private val onComplete: () -> Unit) {

    suspend fun run() {
        // The clearing happens only when a token object exists and its token is non-null;
        // otherwise the earlier heartbeat stays posted.
        useCase.api.playbackToken?.let { playbackToken ->
            if (playbackToken.token != null) {
                Log.isLoggable("PartyBoy", Log.DEBUG)
                useCase.api.playbackToken = null
                useCase.heartbeatRunnable?.let { useCase.handler.removeCallbacks(it) }
            }
        }

        val sessionData = useCase.startPlaybackSession(contentId, useCase.logTag, token)
        withContext(Dispatchers.Main) {
            useCase.runHeartbeat(contentId, useCase.logTag, sessionData.sessionToken)
            onComplete()
        }
    }
}
