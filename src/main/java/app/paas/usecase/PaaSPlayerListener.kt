/*
 * Declares the calls a player makes over a content's playback life: start, restart, preload, token
 * fetch, time updates and end. It also declares the results posted back through Callback. A result
 * is either Success, carrying any data plus the RequestType that produced it, or Failure, carrying
 * a PaaSErrorEvent.
 */
package app.paas.usecase

import player.ReFetchTokenAction
import com.pritatia.android.paas.player.common.PremiumExtra
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent

interface PaaSPlayerListener {

    interface Marker

    /**
     * onContentLoaded gets the loaded Content and answers with an error event, or null when it has
     * none.
     */
    fun start(contentId: String, sn: String?, mediaSourceName: String?, onContentLoaded: suspend (Content) -> PaaSErrorEvent?)

    fun updatePlaybackTime(time: Int, contentId: String, reset: Boolean)

    fun onPlaybackEvent(playbackTime: Int, contentId: String, playbackToken: String)

    fun end(contentId: String, playedTime: Int?, isCasting: Boolean)

    fun onPremiumExtra(extra: PremiumExtra?)

    fun fetchPlaybackToken(contentId: String, sn: String?, action: ReFetchTokenAction)

    fun preloadContent(contentId: String)

    fun restart(contentId: String, sn: String?)

    /**
     * Receives every result a use case posts, on the main thread.
     */
    interface Callback {
        fun onResponse(result: PlaybackResult)
    }

    sealed class PlaybackResult {
        /**
         * flag is nullable, so a success may name no request; RestartSessionTask, for example,
         * posts contentBundle tagged RESTART.
         */
        data class Success<T>(val data: T, val flag: app.paas.usecase.PaaSPlayerListener.RequestType?) : PlaybackResult()
        data class Failure(val errorEvent: PaaSErrorEvent) : PlaybackResult()
    }

    enum class RequestType {
        GET_PLAYBACK_TOKEN,
        POST_HEARTBEAT,
        GET_CONTENT_INFO,
        GET_DRM,
        GET_DRM_BLACK_LIST,
        GET_MANIFEST,
        GET_THUMBNAIL_SEEKING,
        DELETE_HEARTBEAT,
        UPDATE_PLAYBACK_TIME,
        START,
        RESTART,
        END,
        START_SESSION,
        GET_PLAYBACK_INFO,
        STOP_SESSION,
        PRELOAD_CONTENT_FROM_CACHE
    }
}
