package app.paas.usecase

import android.util.Log
import app.data.PlaybackDataRepository
import app.player.model.PreloadContent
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
import di.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.RequestExecutor
import playback.LiveInfoRequest
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class LiveUseCase(
    api: PlaybackDataRepository,
    key: String,
    val cache: PreloadCache
) : PaaSBaseUseCase(api, key) {
    /**
     * Jobs are added from coroutines while onRelease iterates them; a copy-on-write list gives
     * forEach a snapshot, so that iteration does not fail when the list changes.
     */
    internal val jobs = CopyOnWriteArrayList<Job>()

    override fun preloadContent(contentId: String) {
        cache.findEntry(PreloadInput(contentId, ContentType.Lives))?.let {
            // If the cached entry has no content, this returns from preloadContent and nothing is
            // posted.
            postResponse(StateEvent.ContentLoaded(it.content ?: return, Action.PRELOAD_CONTENT_FROM_CACHE))
        }
    }

    override fun end(contentId: String, playHeadTime: Int?, manuallySwitchBitrate: Boolean) {
        queueJob(scope, Action.END) {
            // END does nothing without a token. Clearing it before the session calls makes a
            // repeated END return here.
            val token = api.playbackToken?.token ?: return@queueJob
            api.playbackToken = null
            playHeadTime?.let { end ->
                updatePlayedTime(contentId, tag, token, end)
            }
            heartbeatRunnable?.let { handler.removeCallbacks(it) }
            endStartSession(contentId, tag, token)
            postResponse(StateEvent.ContentLoaded(true, Action.END))
        }
    }

    override fun onPlaybackEvent(type: Int, contentId: String, playbackToken: String) {
        queueJob(scope, Action.UPDATE_PLAYBACK_TIME) {
            updatePlayedTime(contentId, tag, playbackToken, type)
            // Only checks the debug log level; nothing is logged
            Log.isLoggable("PartyBoy", Log.DEBUG)
        }
    }

    override fun onIdle(type: Int, contentId: String, idle: Boolean) { /* do nothing */ }

    override fun start(contentId: String, currentLanguage: String, option: String, premiumExtra: suspend (Content) -> PaaSErrorEvent?) {
        queueJob(scope, Action.START) {
            // 1. should get content first
            val content = getContentFromCacheFirst(contentId)
            // premiumExtra runs on the main thread. A non-null error is posted and stops START
            // before any session or heartbeat starts.
            val error: PaaSErrorEvent? = withContext(Dispatchers.Main) { premiumExtra.invoke(content) }
            if (error != null) {
                postResponse(StateEvent.ContentError(error))
                return@queueJob
            }

            // An ended live gets no session, and START posts nothing further.
            if (content is Content.Live && content.end) {
                return@queueJob
            }

            // 2. Start playback session
            val sessionData = startPlaybackSession(contentId, tag, currentLanguage)
            val token = DataConverter.toPlaybackToken(contentId, tag, sessionData)
            startHeartbeat(contentId, tag, token.token)

            // 3. Launch content info polling job
            val job = scope.launch(block = PollContentInfoJob(this@LiveUseCase, contentId))

            // 4. Handle Job Cancelled
            jobs.add(job)
            // Each polling job is kept in jobs so onRelease can cancel it.
            job.invokeOnCompletion(RemoveJobOnCancel(this@LiveUseCase, job))

            val drmInfo = DataConverter.toDrm(sessionData, resolveDrmSystem(key,  BlackList(sessionData.drmBlackList)))

            // 5. Get playback info
            val playbackInfo = getPlaybackInfoFromCacheFirst(contentId, token.token)

            // Only the first source is read, and only its first "dash" manifest is used. Without
            // one, UNKNOWN_ERROR is posted instead of a bundle.
            val manifests = playbackInfo.sources[0].manifests.firstOrNull { it.type == "dash" }
            postResponse(
                when (manifests) {
                    null -> StateEvent.ContentError(PaaSErrorEvent.ServerResponseError(ServerResponseErrorType.UNKNOWN_ERROR))
                    else -> {
                        val maniFests = DataConverter.toManifest(manifests)
                        playbackContent = PreloadContent.Bundle(
                            drmInfo,
                            content,
                            token.licenseId,
                            maniFests,
                            emptyList(),
                            null
                        )

                        StateEvent.ContentLoaded(contentBundle, Action.START)
                    }
                }
            )
        }
    }

    override fun onPremiumExtra(extra: PremiumExtra) {}

    /**
     * Locale.ROOT keeps this "lives" whatever the device locale is.
     */
    override val tag: String
        get() = ContentType.Lives.name.lowercase(Locale.ROOT)

    override fun onRelease() {
        jobs.forEach { it.cancel() }
    }

    suspend fun getPlaybackInfoFromCacheFirst(contentId: String, playbackToken: String): PlaybackInfoData {
        return cache.findEntry(PreloadInput(contentId, ContentType.Lives))?.playbackInfo ?: getPlaybackInfo(contentId, tag, playbackToken)
    }

    /**
     * A cache hit still posts GET_CONTENT_INFO, as the network path does, so observers see the
     * same event either way.
     */
    suspend fun getContentFromCacheFirst(contentId: String): Content {
        return cache.findEntry(PreloadInput(contentId, ContentType.Lives))?.content?.also {
            postResponse(StateEvent.ContentLoaded(it, Action.GET_CONTENT_INFO))
        } ?: getLiveInfo(contentId)
    }

    suspend fun getLiveInfo(contentId: String): Content {
        val request = LiveInfoRequest(contentId)
        return (ServiceLocator.requestExecutor as RequestExecutor).execute(request)
            .let {
                when (it) {
                    is Result2.Success -> (it.data as Content).also { content ->
                        postResponse(StateEvent.ContentLoaded(content, Action.GET_CONTENT_INFO))
                    }
                    is Result2.Failure -> {
                        val msg = "${Action.GET_CONTENT_INFO}: ${it.errorEvent}"
                        // The failure is logged only when debug logging is enabled for "PartyBoy".
                        if (Log.isLoggable("PartyBoy", Log.DEBUG)) {
                            Log.e("e", msg)
                        }
                        postResponse(StateEvent.ContentError(it.errorEvent))
                        // The error is both posted and thrown, so a START job stops here before a
                        // session begins.
                        throw it.errorEvent
                    }
                }
            }
    }
}
