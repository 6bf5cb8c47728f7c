/*
 * Sets up video playback. start queues a job that loads content info and checks it with the
 * caller's onResult on the main thread. The job then opens a playback session, starts a heartbeat,
 * resolves DRM and picks a DASH manifest before posting a ContentBundle. Content and playback info
 * are read from the shared PreloadCache first and fetched only on a miss. end and onPlaybackEvent
 * queue their own jobs that report played time, and end also stops the heartbeat and closes the
 * session. Results and errors reach listeners only through postResponse, tagged with a
 * RequestType.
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
import com.pritatia.android.paas.internal.common.api.data.response.StartSessionData
import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.PremiumExtra
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.data.PreloadInput
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent
import com.pritatia.android.paas.player.common.event.error.ServerResponseErrorType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import playback.VideoInfoRequest
import java.util.Locale

/**
 * The cache passed in is the one consulted by preloadContent, getContentCacheFirst and
 * getPlaybackInfoCacheFirst, each keyed by PreloadInput(contentId, ContentType.Videos).
 */
internal class VideoUseCase(
    playbackRepository: PlaybackDataRepository,
    accountGroupId: String,
    val cache: PreloadCache,
) : PaaSBaseUseCase(playbackRepository, accountGroupId) {

    override fun preloadContent(contentId: String) {
        // Answers only from the cache: a miss posts nothing, and an entry whose content is null
        // returns from preloadContent through the elvis before anything is posted.
        cache.findEntry(PreloadInput(contentId, ContentType.Videos))?.also { preloadContent ->
            postResponse(
                result = PlaybackResult.Success(
                    preloadContent.content ?: return,
                    RequestType.PRELOAD_CONTENT_FROM_CACHE
                )
            )
        }
    }

    override fun start(
        contentId: String,
        playbackToken: String?,
        sourceName: String?,
        onResult: suspend (content: Content) -> PaaSErrorEvent?
    ) {
        queueJob(scope, RequestType.START) {

            // 1. get content cache
            val content = getContentCacheFirst(contentId = contentId)

            // onResult runs on the main dispatcher; any non-null error it returns stops start
            // before a session is opened, so no heartbeat is started on that path.
            val result = withContext(context = Dispatchers.Main) { onResult(content) }

            // 檢查是否有錯誤
            if (result != null) {
                postResponse(PlaybackResult.Failure(result))
                return@queueJob
            }

            // 2. get other information by startSession api
            val startSessionData: StartSessionData =
                startPlaybackSession(contentId, logTag, playbackToken)
            val playbackTokenParameter =
                DataConverter.toPlaybackToken(
                    contentId,
                    logTag,
                    startSessionData
                )
            // The heartbeat starts before playback info is fetched, which is why the no-manifest
            // branch below must remove its callback.
            runHeartbeat(contentId, logTag, playbackTokenParameter.token)

            // 3. black list for multi-DRM
            val blackList = BlackList(startSessionData.blackList)
            val drmSystem = resolveDrmSystem(key, blackList)

            // 4. convert drm system
            val drmConfig = DataConverter.toDrm(startSessionData, drmSystem)

            // 5. get playback information
            val playbackInfo =
                getPlaybackInfoCacheFirst(contentId, playbackTokenParameter.token)


            // The thumbnail URL always comes from the first source, even when another source is picked
            // below.
            val drmSourceTitle =
                if (playbackInfo.sources.isEmpty()) null else playbackInfo.sources.first().thumbnailSeekingUrl

            // 6. pick the DASH manifest of the requested source, else of the first source
            val drmSourceSignNode = sourceName?.let { targetName ->
                if (playbackInfo.sources.size > 1) {
                    // A requested sourceName is matched only when there are two or more sources;
                    // with one source it is ignored and the first source is used. Example: sources
                    // of types "a" and "b" with sourceName "b" select the second source, and if
                    // that source has no dash manifest there is no fallback to the first one, so
                    // the failure below is posted.
                    playbackInfo.sources.firstOrNull { it.type == targetName }
                } else {
                    null
                }
            }

            // With no source at all, drmSource is null and the failure below is posted.
            val drmSource =
                if (drmSourceSignNode == null) playbackInfo.sources.firstOrNull()?.manifests
                    ?.firstOrNull { it.protocol == "dash" }
                else drmSourceSignNode.manifests
                    .firstOrNull { it.protocol == "dash" }


            val source = drmSource?.let { DataConverter.toManifest(it) }
            if (source == null) {
                // Removes the heartbeat callback started above before reporting UNKNOWN_ERROR, so
                // a failed start leaves no heartbeat queued on the handler.
                heartbeatRunnable?.also { handler.removeCallbacks(it) }
                postResponse(
                    PlaybackResult.Failure(
                        PaaSErrorEvent.ServerResponseError(
                            ServerResponseErrorType.UNKNOWN_ERROR
                        )
                    )
                )
                return@queueJob
            }

            // Lists the type of every source in order, skipping sources whose type is null, so
            // this list can be shorter than sources.
            val drmSources = ArrayList<String>()
            for (drmSources01 in playbackInfo.sources) {
                drmSources01.type?.also { drmSources.add(it) }
            }

            // Stored in the shared contentBundle property as well as posted, so the last
            // successful start stays available on the instance.
            contentBundle = ContentBundle(
                drm = drmConfig,
                content = content,
                licenseId = playbackTokenParameter.licenseId,
                manifest = source,
                mediaSourceTypes = drmSources,
                thumbnailSeekingUrl = drmSourceTitle
            )

            postResponse(
                PlaybackResult.Success(
                    contentBundle,
                    RequestType.START
                )
            )
        }
    }

    override fun onPlaybackEvent(playbackTime: Int, contentId: String, playbackToken: String) {
        queueJob(scope, RequestType.UPDATE_PLAYBACK_TIME) {
            // Uses the token passed in rather than api.playbackToken, so it still runs after end
            // has cleared that token.
            updatePlayedTime(contentId, logTag, playbackToken, playbackTime)
            // Only the debug level is queried; nothing is written to the log.
            Log.isLoggable("PartyBoy", Log.DEBUG)
        }
    }

    override fun updatePlaybackTime(state: Int, contentId: String, isAd: Boolean) {
    }

    override fun onPremiumExtra(parameter: PremiumExtra?) {}

    /**
     * Evaluates to "videos", the enum name Videos lowercased with the root locale so no
     * locale-specific case rules apply.
     */
    override val logTag: String get() = ContentType.Videos.name.lowercase(Locale.ROOT)

    override fun onReleaseSubclassImpl() {}

    override fun end(contentId: String, playedTime: Int?, isCast: Boolean) {
        queueJob(scope, RequestType.END) {
            // Returns without posting any response when there is no current playback token or its
            // token is null.
            val playbackToken = api.playbackToken ?: return@queueJob
            val token = playbackToken.token ?: return@queueJob

            // Cleared before the network calls, so a second end queued afterwards finds no token
            // and does nothing.
            api.playbackToken = null

            if (playedTime != null) {
                // Reports the final played time before the session is closed; a null playedTime
                // skips the report.
                updatePlayedTime(contentId, logTag, token, playedTime)
            }

            heartbeatRunnable?.also { handler.removeCallbacks(it) }

            endStartSession(contentId, logTag, token)

            postResponse(PlaybackResult.Success(true, RequestType.END))
        }
    }

    /**
     * A cached playbackInfo is returned without any request, and drmToken is then unused.
     */
    suspend fun getPlaybackInfoCacheFirst(
        contentId: String,
        drmToken: String
    ): PlaybackInfoData {
        val input = PreloadInput(contentId, ContentType.Videos)
        val preload = cache.findEntry(input)
        val playbackInfo = preload?.playbackInfo
        if (playbackInfo != null) return playbackInfo

        return getPlaybackInfo(contentId, logTag, drmToken)
    }

    suspend fun getContentCacheFirst(contentId: String): Content {
        val input = PreloadInput(contentId, ContentType.Videos)
        val preload = cache.findEntry(input)
        val getContentInfo = preload?.content
        if (getContentInfo != null) {
            // Posts GET_CONTENT_INFO on a cache hit too, so listeners get that response once
            // whether or not getVideoInfo is called.
            postResponse(
                result = PlaybackResult.Success(
                    getContentInfo,
                    RequestType.GET_CONTENT_INFO
                )
            )
            return getContentInfo
        }

        return getVideoInfo(contentId)
    }

    suspend fun getVideoInfo(contentId: String): Content {
        val getVideoInfoResult = api.api.executor.execute(VideoInfoRequest(contentId = contentId))
        val requestType = RequestType.GET_CONTENT_INFO
        return when (getVideoInfoResult) {
            is Result2.Success<*> -> {
                // The data is cast with as, so a payload of another type throws ClassCastException
                // here.
                val content: Content = getVideoInfoResult.data as Content
                postResponse(PlaybackResult.Success(content, requestType))
                content
            }
            is Result2.Failure -> {
                val message = "$requestType: ${getVideoInfoResult.errorEvent}"
                // Logs at error level under tag "e" only when the "PartyBoy" tag is loggable at
                // debug.
                if (Log.isLoggable("PartyBoy", Log.DEBUG)) {
                    Log.e("e", message)
                }
                val error = getVideoInfoResult.errorEvent
                postResponse(PlaybackResult.Failure(error))
                // The failure is posted before the error is thrown, so listeners hear of it even
                // though the throw also leaves the calling code, such as start's queued block at
                // step 1.
                throw error
            }
        }
    }
}
