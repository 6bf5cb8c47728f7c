/*
 * Runs live playback. Content and playback info come from the preload cache when it has an entry,
 * and otherwise from the repository, with results sent through postResponse. start runs as a
 * queued job in a fixed order. It fetches the content, lets the caller refuse playback through
 * premiumExtra, opens a session, then starts the heartbeat and a polling job. Last, it builds a
 * ContentBundle from the first "dash" manifest. end clears the shared playback token, reports the
 * played time, stops the heartbeat and closes the session. Polling jobs are kept in jobs so
 * release can cancel them.
 */
package app.paas.usecase

import android.util.Log
import app.data.PlaybackDataRepository
import app.paas.usecase.PaaSPlayerListener.PlaybackResult
import app.paas.usecase.PaaSPlayerListener.RequestType
import app.player.model.ContentBundle
import app.player.model.Result2
import app.player2.PreloadCache
import com.pritatia.android.paas.internal.common.api.data.BlackList
import com.pritatia.android.paas.internal.common.api.data.converter.DataConverter
import com.pritatia.android.paas.internal.common.api.data.response.PlaybackInfoData
import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.PremiumExtra
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.data.PreloadInput
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent
import com.pritatia.android.paas.player.common.event.error.ServerResponseErrorType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import playback.LiveInfoRequest
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

internal class LiveUseCase(
    api: PlaybackDataRepository,
    key: String,
    val cache: PreloadCache
) : PaaSBaseUseCase(api, key) {
    /**
     * Polling jobs launched by start. The list is copy-on-write, so onReleaseSubclassImpl can
     * iterate it while another coroutine adds to it.
     */
    internal val jobs = CopyOnWriteArrayList<Job>()

    override fun preloadContent(contentId: String) {
        cache.findEntry(PreloadInput(contentId, ContentType.Lives))?.let {
            // The bare return inside the elvis exits preloadContent. A cache miss, or an entry
            // with null content, posts nothing.
            postResponse(PlaybackResult.Success(it.content ?: return, RequestType.PRELOAD_CONTENT_FROM_CACHE))
        }
    }

    override fun end(contentId: String, playHeadTime: Int?, manuallySwitchBitrate: Boolean) {
        queueJob(scope, RequestType.END) {
            // With no token held, for example when start never opened a session or a previous end
            // already ran, the job stops without posting an END response.
            val token = api.playbackToken?.token ?: return@queueJob
            // Cleared before the network calls, so a later end finds null and returns early.
            api.playbackToken = null
            // A null playHeadTime skips the played-time report, but the session is still closed.
            playHeadTime?.let { end ->
                updatePlayedTime(contentId, logTag, token, end)
            }
            heartbeatRunnable?.let { handler.removeCallbacks(it) }
            endStartSession(contentId, logTag, token)
            postResponse(PlaybackResult.Success(true, RequestType.END))
        }
    }

    override fun onPlaybackEvent(type: Int, contentId: String, playbackToken: String) {
        queueJob(scope, RequestType.UPDATE_PLAYBACK_TIME) {
            updatePlayedTime(contentId, logTag, playbackToken, type)
            // Only checks the debug log level; nothing is logged
            Log.isLoggable("PartyBoy", Log.DEBUG)
        }
    }

    /**
     * Live playback ignores this; played time is reported through onPlaybackEvent and end instead.
     */
    override fun updatePlaybackTime(type: Int, contentId: String, idle: Boolean) { /* do nothing */ }

    override fun start(contentId: String, currentLanguage: String?, option: String?, premiumExtra: suspend (Content) -> PaaSErrorEvent?) {
        queueJob(scope, RequestType.START) {
            // 1. should get content first
            val content = getContentFromCacheFirst(contentId)
            // The callback runs on the main dispatcher. A non-null error aborts start before any
            // session is opened.
            val error: PaaSErrorEvent? = withContext(Dispatchers.Main) { premiumExtra.invoke(content) }
            if (error != null) {
                postResponse(PlaybackResult.Failure(error))
                return@queueJob
            }

            // Live content that has already ended stops the job here, with no response posted and
            // no session, heartbeat or polling.
            if (content is Content.Live && content.end) {
                return@queueJob
            }

            // 2. Start playback session
            val sessionData = startPlaybackSession(contentId, logTag, currentLanguage)
            val token = DataConverter.toPlaybackToken(contentId, logTag, sessionData)
            // The heartbeat starts before the manifest is checked, which is why the failure branch
            // below has to remove it.
            runHeartbeat(contentId, logTag, token.token)

            // 3. Launch content info polling job
            val job = scope.launch { PollContentInfoJob(this@LiveUseCase, contentId).run() }

            // 4. Handle Job Cancelled
            jobs.add(job)
            // RemoveJobOnCancel receives this use case and the job, and runs when the polling job
            // completes or is cancelled.
            job.invokeOnCompletion(RemoveJobOnCancel(this@LiveUseCase, job))

            // The DRM system is chosen from key, using the blacklist returned with the session.
            val drmInfo = DataConverter.toDrm(sessionData, resolveDrmSystem(key,  BlackList(sessionData.blackList)))

            // 5. Get playback info
            val playbackInfo = getPlaybackInfoFromCacheFirst(contentId, token.token)

            // Only the first source is read, and only its first "dash" manifest is used. Without
            // one (or without any source), UNKNOWN_ERROR is posted instead of a bundle.
            val manifests = playbackInfo.sources.firstOrNull()?.manifests?.firstOrNull { it.protocol == "dash" }
            postResponse(
                when (manifests) {
                    null -> {
                        // Stops the heartbeat started earlier in this job, since no playable
                        // manifest exists.
                        heartbeatRunnable?.also { handler.removeCallbacks(it) }
                        PlaybackResult.Failure(PaaSErrorEvent.ServerResponseError(ServerResponseErrorType.UNKNOWN_ERROR))
                    }
                    else -> {
                        val maniFests = DataConverter.toManifest(manifests)
                        // Kept in the inherited contentBundle field as well as posted. The empty
                        // list and null fill the bundle's last two slots.
                        contentBundle = ContentBundle(
                            drmInfo,
                            content,
                            token.licenseId,
                            maniFests,
                            emptyList(),
                            null
                        )

                        PlaybackResult.Success(contentBundle, RequestType.START)
                    }
                }
            )
        }
    }

    override fun onPremiumExtra(extra: PremiumExtra?) {}

    /**
     * "Lives" lowercased with the root locale gives "lives". That tag is passed to every session,
     * heartbeat and info call.
     */
    override val logTag: String
        get() = ContentType.Lives.name.lowercase(Locale.ROOT)

    override fun onReleaseSubclassImpl() {
        // Only the polling jobs are cancelled here.
        jobs.forEach { it.cancel() }
    }

    suspend fun getPlaybackInfoFromCacheFirst(contentId: String, playbackToken: String): PlaybackInfoData {
        // A cached entry's playbackInfo wins, and then playbackToken goes unused. It is sent only
        // on the network fallback.
        return cache.findEntry(PreloadInput(contentId, ContentType.Lives))?.playbackInfo ?: getPlaybackInfo(contentId, logTag, playbackToken)
    }

    suspend fun getContentFromCacheFirst(contentId: String): Content {
        // A cache hit posts GET_CONTENT_INFO here, and getLiveInfo posts it on the network path,
        // so either path posts it once on success.
        return cache.findEntry(PreloadInput(contentId, ContentType.Lives))?.content?.also {
            postResponse(PlaybackResult.Success(it, RequestType.GET_CONTENT_INFO))
        } ?: getLiveInfo(contentId)
    }

    suspend fun getLiveInfo(contentId: String): Content {
        val request = LiveInfoRequest(contentId)
        return api.api.executor.execute(request)
            .let {
                when (it) {
                    is Result2.Success<*> -> (it.data as Content).also { content ->
                        postResponse(PlaybackResult.Success(content, RequestType.GET_CONTENT_INFO))
                    }
                    is Result2.Failure -> {
                        val msg = "${RequestType.GET_CONTENT_INFO}: ${it.errorEvent}"
                        // Logged only when the "PartyBoy" tag allows DEBUG, but written under the
                        // tag "e".
                        if (Log.isLoggable("PartyBoy", Log.DEBUG)) {
                            Log.e("e", msg)
                        }
                        postResponse(PlaybackResult.Failure(it.errorEvent))
                        // The failure is posted first and then thrown, so the start job that
                        // called this stops before opening a session.
                        throw it.errorEvent
                    }
                }
            }
    }
}
