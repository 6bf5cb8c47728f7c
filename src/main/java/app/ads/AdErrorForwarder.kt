/*
 * Translates each ad error raised by the IMA SDK into one of the player's error events and reports
 * it to every callback in the owning manager's listener list. Error codes are grouped into
 * SDK-internal, request, parsing and network failures, and any code not listed becomes an unknown
 * ad error. The manager registers this same instance on both its ads loader and its stream
 * manager, so request-time and playback-time errors take the same path.
 */
package app.ads

import android.util.Log
import com.google.ads.interactivemedia.v3.api.AdError.AdErrorCode
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.pritatia.android.paas.player.common.event.error.BasicNetworkErrorType
import com.pritatia.android.paas.player.common.event.error.PaaSAdErrorType
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent

class AdErrorForwarder(private val owner: AdsPlaybackManager) : AdErrorEvent.AdErrorListener {
    override fun onAdError(event: AdErrorEvent) {
        val adError = event.error
        val message = "Event: ${adError.errorType}, message: ${adError.message}, code: ${adError.errorCode}"
        Log.isLoggable("PartyBoy", Log.DEBUG)
        // The mapping runs inside the loop, so each listener gets its own error instance; with no
        // callbacks registered the error is dropped.
        owner.listeners.forEach { l ->
            val error = when (event.error.errorCode) {
                // Player Error, IMA SDK workflow error
                AdErrorCode.INTERNAL_ERROR,
                AdErrorCode.INVALID_ARGUMENTS,
                AdErrorCode.OVERLAY_AD_LOADING_FAILED,
                AdErrorCode.OVERLAY_AD_PLAYING_FAILED,
                AdErrorCode.PLAYLIST_NO_CONTENT_TRACKING -> {
                    PaaSErrorEvent.PaaSAdError(PaaSAdErrorType.SDK_INTERNAL_ERROR)
                }
                // Request Error
                AdErrorCode.COMPANION_AD_LOADING_FAILED,
                AdErrorCode.FAILED_TO_REQUEST_ADS,
                -> {
                    PaaSErrorEvent.PaaSAdError(PaaSAdErrorType.FAILED_TO_REQUEST_ADS)
                }
                // Ad Parser Error
                AdErrorCode.VAST_ASSET_NOT_FOUND,
                AdErrorCode.VAST_EMPTY_RESPONSE,
                AdErrorCode.VAST_LINEAR_ASSET_MISMATCH,
                AdErrorCode.VAST_MALFORMED_RESPONSE,
                AdErrorCode.VAST_NONLINEAR_ASSET_MISMATCH,
                AdErrorCode.VAST_TOO_MANY_REDIRECTS,
                AdErrorCode.VAST_TRAFFICKING_ERROR,
                -> {
                    PaaSErrorEvent.PaaSAdError(PaaSAdErrorType.AD_PARSE_ERROR)
                }
                // Network Error
                AdErrorCode.ADS_REQUEST_NETWORK_ERROR,
                AdErrorCode.VAST_LOAD_TIMEOUT,
                AdErrorCode.VAST_MEDIA_LOAD_TIMEOUT -> {
                    // Timeouts count as network failures, not parse errors: VAST_LOAD_TIMEOUT
                    // becomes a BasicNetworkError with NETWORK_ERROR.
                    PaaSErrorEvent.BasicNetworkError(BasicNetworkErrorType.NETWORK_ERROR)
                }
                else -> {
                    // Any other code, such as VIDEO_PLAY_ERROR, ends up here.
                    PaaSErrorEvent.PaaSAdError(PaaSAdErrorType.UNKNOWN_ERROR)
                }
            }
            l.onPlayerError(error)
        }
    }
}
