/*
 * Prefetches content metadata and playback info for a list of inputs and keeps the results in an
 * insertion-ordered map keyed by input. preload launches a background coroutine that runs
 * startPreload for each eligible input in turn, optionally waits for it, and then reschedules an
 * ExpiryTask on the main thread ten seconds later. startPreload chains content info, session
 * start, token conversion, playback info and session end, and it stores an entry only if every
 * step succeeds. A failed request throws, which stops the remaining inputs of that batch, and the
 * scope's handler discards the exception.
 */
package app.player2

import android.os.Handler
import android.os.Looper
import app.data.PlaybackDataRepository
import app.player.model.PreloadContent
import app.player.model.Result2
import com.pritatia.android.paas.internal.common.api.data.converter.DataConverter
import com.pritatia.android.paas.internal.common.api.data.response.PlaybackInfoData
import com.pritatia.android.paas.internal.common.api.data.response.StartSessionData
import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.data.PreloadInput
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import playback.EndSessionRequest
import playback.LiveInfoRequest
import playback.PlaybackInfoRequest
import playback.VideoInfoRequest

class PreloadCache(private val networkClient: PlaybackDataRepository) {

    /**
     * SupervisorJob keeps one failed batch from cancelling the scope, and the empty handler
     * discards uncaught exceptions instead of letting them crash the app.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, _ -> })

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Holds the pending expiry runnable so the next preload call can remove it before posting a
     * new one.
     */
    private var expiryTask: ExpiryTask? = null

    /**
     * Written from IO coroutines; lookups through findEntry depend on PreloadInput equality.
     */
    val entries: LinkedHashMap<PreloadInput, PreloadContent> = LinkedHashMap()

    suspend fun startPreload(input: PreloadInput) {
        val entry = findEntry(input)
        // Time is counted in whole seconds, so an endTime of 1000 at a current time of 1001 counts
        // as expired and is refetched; a null endTime never expires.
        val curTimestamp = (System.currentTimeMillis() / 1000).toInt()
        // A cached entry is reused unless its content has already ended
        val expired = entry?.content?.endTime?.let { it < curTimestamp } ?: false
        if (entry != null && !expired) {
            return
        }

        val id = input.id
        val type = input.contentType
        val content = preloadContentInfo(id, type) ?: return
        val typeName = type.name.lowercase()
        val startSessionData = startSession(id, typeName)
        val token = DataConverter.toPlaybackToken(id, typeName, startSessionData)
        val playbackInfoData = getPlaybackInfo(id, typeName, token.token)
        // The session is ended as soon as its token has fetched the playback info, and before the
        // entry is stored.
        endStartSession(id, typeName, token.token)
        entries[input] = PreloadContent(content, playbackInfoData)
    }

    private suspend fun preloadContentInfo(id: String, type: ContentType): Content? {
        val result = when (type) {
            ContentType.Videos -> networkClient.api.executor.execute(VideoInfoRequest(id))
            ContentType.Lives -> networkClient.api.executor.execute(LiveInfoRequest(id))
            else -> return null // Other content types are not preloaded.
        }
        val content = when (val rs = result) {
            is Result2.Success<*> -> rs.data as Content
            is Result2.Failure -> throw rs.errorEvent
        }

        return content
    }

    /**
     * Returns the Boolean from the response or throws the failure's error event.
     */
    suspend fun endStartSession(id: String, type: String, playbackToken: String): Boolean {
        val result = networkClient.api.executor.execute(EndSessionRequest(id, type, playbackToken))
        val rs = when (result) {
            is Result2.Success<*> -> result.data as Boolean
            is Result2.Failure -> throw result.errorEvent
        }

        return rs
    }

    fun findEntry(preloadInput: PreloadInput): PreloadContent? {
        return entries[preloadInput]
    }

    suspend fun preload(inputs: List<PreloadInput>, waitForCompletion: Boolean) {
        // Stop expiration timer first
        expiryTask?.apply { mainHandler.removeCallbacks(this) }
        val job = scope.launch {
            inputs.forEach {
                // Skipped types never reach startPreload; a throw from startPreload ends the loop
                // for all later inputs.
                if (it.contentType == ContentType.Offline ||
                    it.contentType == ContentType.VideosPremium
                ) {
                    return@forEach // skipped
                }
                startPreload(it)
            }
        }
        // join returns even if the job failed, because join does not rethrow the job's exception.
        if (waitForCompletion) {
            job.join()
        }
        // The ten-second timer starts when preload reaches this point. Without waitForCompletion,
        // the fetches may still be running when it starts.
        ExpiryTask(this).let {
            expiryTask = it
            mainHandler.postDelayed(it, 10000)
        }
    }

    private suspend fun getPlaybackInfo(
        id: String,
        type: String,
        playbackToken: String
    ): PlaybackInfoData {
        val result = networkClient.api.executor.execute(PlaybackInfoRequest(id, type, playbackToken))
        val info = when (val rs = result) {
            is Result2.Success<*> -> rs.data as PlaybackInfoData
            is Result2.Failure -> throw rs.errorEvent
        }

        return info
    }

    private suspend fun startSession(id: String, type: String): StartSessionData {
        val result = networkClient.startPlaybackSession(id, type, null)
        val data = when (val rs = result) {
            is Result2.Success<*> -> rs.data as StartSessionData
            is Result2.Failure -> throw rs.errorEvent
        }
        return data
    }

    companion object {
        /**
         * Volatile so that a value assigned on one thread is visible to other threads; it starts
         * as null.
         */
        @JvmField
        @Volatile
        var instance: PreloadCache? = null
    }
}
