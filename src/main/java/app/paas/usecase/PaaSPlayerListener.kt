package app.paas.usecase

import ads.StreamSource
import player.ReFetchTokenAction
import com.pritatia.android.paas.player.common.PremiumExtra
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent

interface PaaSPlayerListener {

    interface Marker

    fun onStreamReady(localizedTitle: String, contentId: String, playbackToken: String, streamSource: StreamSource)

    fun onPlaybackTime(code: Int, message: String, flag: Boolean)

    /**
     * requestType is an Int here, not a RequestType value.
     */
    fun onRequestFailed(requestType: Int, error: String, errorMessage: String)

    fun onNetworkStatus(source: String, code: Int?, isReconnection: Boolean)

    fun onPremiumInfo(premiumExtra: PremiumExtra)

    fun onDrmUpdated(provider: String, drmUrl: String, playbackToken: ReFetchTokenAction)

    fun onTokenRefresh(result: String)

    fun onSessionEvent(type: String, details: String?)

    /**
     * Success carries a payload of any type plus the request that produced it, and that request
     * may be null.
     */
    sealed class PlaybackResult {
        data class Success<T>(val data: T, val flag: app.paas.usecase.PaaSPlayerListener.RequestType?) : PlaybackResult()
        data class Error(val error: PaaSErrorEvent) : PlaybackResult()
    }

    /**
     * Used as Success.flag; RestartSessionTask, for example, reports RESTART.
     */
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
