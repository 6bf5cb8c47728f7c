/*
 * Relays ad-controller events to the model's callback and, when the player event arrives,
 * configures the content player from the model's parameters and starts it. onPlayerEvent copies
 * the token, DRM mode, headers, buffer and live-offset settings into contentState.player, picks a
 * start position, initializes the player, then notifies the callback and runs pending actions. The
 * ad-period handlers move analytics.state between values and start or stop the matching reporter
 * sessions. onAdBreakEnded may seek the content after a break that started at 0. Every handler
 * works on the shared model, and nullable arguments forwarded with !! must be non-null or they
 * throw.
 */
package player

import android.util.Log
import ads.AdController
import ads.AdCuePoint
import ads.AdType
import ads.mediatailor.StateIndexer
import app.player4.toPlayerParameters
import com.pritatia.android.paas.player.common.PaaSParameter
import com.pritatia.android.paas.player.common.PaaSPremiumParameter
import com.pritatia.android.paas.player.common.data.mode.DefaultDrmLicenseMode
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent
import com.pritatia.android.paas.player.common.lifecycle.LifecycleMode
import kotlin.math.max

class PlayerAdListener(val model: PaaSModel) : AdController.AdListener {

    override fun onAdsLoaded() {
        model.apply {
            // Cue points are forwarded only when an ad player exists and returns a non-null list;
            // otherwise nothing is reported.
            adsManager.adPlayer?.getAds()?.also {
                callback.onReceiveAdCuePoints(it)
            }
        }
    }

    override fun onPlayerEvent(url: String?) {
        model.apply {
            // The token is set on the player data and, for either parameter type, passed to
            // applyDrmToken with that type's license mode, which may still be null at this point;
            // other parameter types only get the token field.
            playbackToken?.also { token ->
                contentState.player?.token = token.token

                when (parameters) {
                    is PaaSParameter -> contentState.applyDrmToken(
                        token.token,
                        parameters.drmLicenseMode,
                    )
                    is PaaSPremiumParameter -> contentState.applyDrmToken(
                        token.token,
                        parameters.premiumExtra.drmLicenseMode,
                    )
                }
            }

            // Unlike the token step, the license strategy falls back to DefaultDrmLicenseMode when
            // no mode is given; drmInfo stays null for parameter types other than the two handled.
            val drmInfo: Map<String, String>? = when (parameters) {
                is PaaSParameter -> {
                    contentState.player?.drmLicenseStrategy = parameters.drmLicenseMode ?: DefaultDrmLicenseMode()
                    parameters.drmInfo
                }
                is PaaSPremiumParameter -> {
                    contentState.player?.drmLicenseStrategy = parameters.premiumExtra.drmLicenseMode ?: DefaultDrmLicenseMode()
                    parameters.premiumExtra.drmInfo
                }
                else -> null
            }

            parameters.customHeader.also {
                // Headers are cleared first, so a null customHeader leaves the map empty instead
                // of keeping headers from an earlier call.
                contentState.player?.drmCustomHeaders?.apply {
                    clear()
                    if (it != null) {
                        putAll(it)
                    }
                }
            }

            contentState.player?.audioFocusEnabled = parameters.audioFocusEnabled

            contentState.player?.preCacheEnable = parameters.preCacheEnable
            // At least 15000, with 50000 as the default: null gives 50000, 10000 gives 15000, and
            // 20000 stays 20000.
            contentState.player?.maxBufferSize = max(15000, parameters.maxBufferSize ?: 50000)
            // D3 mode pins the target, max and min live offsets to the same 2000; otherwise each
            // takes its parameter, or the fixed fallback when that parameter is null.
            if (parameters.isD3Mode) {
                contentState.player?.targetLiveOffset = 2000L
                contentState.player?.maxLiveOffset = 2000L
                contentState.player?.minLiveOffset = 2000L
            } else {
                contentState.player?.targetLiveOffset = parameters.targetLiveOffset ?: -9223372036854775807L
                contentState.player?.maxLiveOffset = parameters.maxLiveOffset ?: -9223372036854775807L
                contentState.player?.minLiveOffset = parameters.minLiveOffset ?: -9223372036854775807L
            }

            // Everything in this block runs only when player data exists; without it the player is
            // not initialized, yet the analytics stamp, callback and pending actions below still
            // run.
            contentState.player?.let { data ->
                val drmCustomData = drmInfo?.asSequence()?.filter { drmItem ->
                    drmItem.key == "key" || drmItem.key == "kid"
                }?.associate {
                    it.toPair()
                }
                // Only the key and kid entries of drmInfo are copied, overwriting same-named
                // entries; other entries already in drmCustomData are kept.
                if (drmCustomData != null) {
                    drmCustomData.forEach {
                        data.drmCustomData[it.key] = it.value
                    }
                }
                // playWhenReady is passed only in view-pager lifecycle mode and is null otherwise.
                val playWhenReady = if (parameters.lifecycleMode is LifecycleMode.ViewPagerLifecycleMode) {
                    (parameters.lifecycleMode as LifecycleMode.ViewPagerLifecycleMode).playWhenReady
                } else {
                    null
                }
                // A Google pre-roll at 0 makes playback start from the beginning
                val startPosition = data.lastPlayedTime?.run {
                    // No saved time gives a null start position. Example: a saved time of 42000
                    // with a Google cue at 0 yields a start of 0; without such a cue, or with
                    // another ad state, the resolved saved time is used.
                    val expectStartAt = resolveDuration(toLong())
                    if (adsManager.adState == AdType.GOOGLE) {
                        adsManager.adPlayer
                            ?.getAds()?.firstOrNull { cuePoint -> cuePoint.startTime == 0L }
                            ?.startTime ?: expectStartAt
                    } else {
                        expectStartAt
                    }
                }

                // url must be non-null here, or !! throws; the player gets a copy of the data
                // carrying that url.
                player.initializePlayer(
                    context,
                    startPosition,
                    playWhenReady,
                    data.copy(url = url!!).toPlayerParameters(),
                )
            }

            analytics.apply {
                Log.isLoggable("PartyBoy", Log.DEBUG)
                // The reporter's playback start time is stamped when the player is set up.
                reporter.playbackState.startMs = System.currentTimeMillis()
            }

            callback.onPlayerInitialized(
                player.player,
            )
            // Pending actions run last, after initialization and the callback.
            model.pendingActions.execute()
        }
    }

    override fun onPlayerError(event: PaaSErrorEvent?) {
        // A null event throws before handleError is reached.
        model.handleError(event!!)
    }

    override fun onAdBreakEnded(adType: AdType?) {
        model.apply {
            callback.onAdBreakEnded(adType!!)

            adsManager.apply {
                // Seeks only if the ad found at the current position starts at 0. The target is
                // getRemainingTime applied to the saved play time, or to toAdjustedPosition(0)
                // when none is saved. That input value itself is used when there is no ad player
                // or getRemainingTime yields null.
                player.let { player ->
                    adPlayer?.getAdAt(player.position)?.also {
                        if (it.startTime == 0L) {
                            val currentDuration = contentState.player?.lastPlayedTime ?: toAdjustedPosition(0)
                            player.seekTo(adPlayer?.getRemainingTime(currentDuration) ?: currentDuration)
                        }
                    }
                }
            }
        }
    }

    override fun onAdBreakStarted(cuePoint: AdCuePoint?, playingAdCuePointList: List<AdCuePoint>?, adType: AdType?) {
        // All three arguments must be non-null; the first null one throws before the callback
        // runs.
        model.callback.onAdBreakStarted(cuePoint!!, playingAdCuePointList!!, adType!!)
    }

    override fun onAdPeriodEnded(adType: AdType?) {
        model.apply {
            analytics.apply {
                Log.isLoggable("PartyBoy", Log.DEBUG)
                // Index 3 stops ad reporting before resuming video, and index 4 resumes video
                // directly; any other index leaves state unchanged and only the callback runs.
                when (StateIndexer.indexOf(state)) {
                    3 -> {
                        reporter.stopAdPlayback()
                        state = 2
                        reporter.startVideoPlayback()
                    }
                    4 -> {
                        state = 2
                        reporter.startVideoPlayback()
                    }
                }
            }
            callback.onAdPeriodEnded(adType!!)
        }
    }

    override fun onAdPeriodStarted(playingAdCuePointList: List<AdCuePoint>?, adType: AdType?) {
        model.apply {
            analytics.apply {
                Log.isLoggable("PartyBoy", Log.DEBUG)
                // Index 1 stops video reporting first; 0, 2 and 4 set state 4 and start ad
                // reporting directly; index 3 or any other index changes nothing before the
                // callback.
                when (StateIndexer.indexOf(state)) {
                    0 -> {
                        state = 4
                        reporter.startAdPlayback()
                    }
                    1 -> {
                        reporter.stopVideoPlayback()
                        state = 4
                        reporter.startAdPlayback()
                    }
                    2, 4 -> {
                        state = 4
                        reporter.startAdPlayback()
                    }
                }
            }
            callback.onAdPeriodStarted(playingAdCuePointList!!, adType!!)
        }
    }

    override fun onAdTapped() {
        model.callback.onAdTapped()
    }
}
