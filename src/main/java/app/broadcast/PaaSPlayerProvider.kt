/*
 * Builds the whole PaaS playback stack for one player view. createPresenter first sets the global
 * API host, token and session from the parameter and chooses a controller by content type. It then
 * wires a playback session, an ad controller, trackers and a PaaSModel, and the controller reports
 * back to that model through its callback. One PreloadCache is shared by every presenter, while
 * each call makes its own repository and controller and records the controller in the client's
 * cache by content type. The companion also exposes the device's Widevine security level and a
 * lifecycle that never changes state.
 */
package app.broadcast

import ads.AdController
import ads.KkVideoStreamPlayer
import ads.StreamSource
import api.ApiPaths
import api.ApiRequest
import app.ads.AdStreamPlayer
import app.ads.AdsPlaybackManager
import android.media.MediaDrm
import android.media.UnsupportedSchemeException
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import app.analytics3.CommonProperty
import app.analytics3.PlaybackTracker
import app.analytics3.PlaybackTracker2
import app.analytics3.PositionTracker
import app.data.PlaybackDataRepository
import app.paas.usecase.LiveUseCase
import app.paas.usecase.OfflineUseCase
import app.paas.usecase.PaaSBaseUseCase
import app.paas.usecase.PaaSPlayerListener
import app.paas.usecase.VideoPremiumUseCase
import app.paas.usecase.VideoUseCase
import app.playback.session.PlaybackSession
import app.player.model.ContentBundle
import app.player2.PreloadCache
import app.player3.ContentPlayer
import app.player3.NextEpisodeSelector
import app.player3.PlayerEventHandler
import binder.PlaybackBinder
import client.InternalApiClient
import com.google.android.exoplayer2.C
import com.pritatia.android.ottfs.player.KKSPlayerFactory
import com.pritatia.android.paas.internal.mobile.service.PaaSPresenterImpl
import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.PaaSBaseParameter
import com.pritatia.android.paas.player.common.PaaSContract
import com.pritatia.android.paas.player.common.PaaSParameter
import com.pritatia.android.paas.player.common.PremiumExtra
import com.pritatia.android.paas.player.common.data.Content
import network.RequestExecutor
import player.KKSPlayerModel
import player.PaaSModel
import player.PlayerAdListener
import player.PlayerHolder

internal class PaaSPlayerProvider {

    companion object PaaSPlayerFactory {

        /**
         * Read once, on first access: a MediaDrm for Widevine is opened, its securityLevel
         * property is read and the object is closed. Devices without Widevine give null, and later
         * reads reuse the first result.
         */
        val widevineSecurityLevel: String? by lazy {
            try {
                MediaDrm(C.WIDEVINE_UUID)
                    .run {
                        val level = getPropertyString("securityLevel")
                        close()
                        level
                    }
            } catch (e: UnsupportedSchemeException) {
                null
            }
        }

        /**
         * Stays INITIALIZED and keeps no observers, so nothing registered on it ever receives a
         * lifecycle event.
         */
        val emptyLifecycle: Lifecycle = object : Lifecycle() {
            override fun addObserver(observer: LifecycleObserver) {}
            override fun removeObserver(observer: LifecycleObserver) {}
            override fun getCurrentState(): State {
                return State.INITIALIZED
            }
        }

        /**
         * Runs on a fixed string, so it always returns 1.2.4.
         */
        fun parseVersion(): String {
            return Regex("(\\d*\\.\\d*\\.\\d*)").find("1.2.4")?.value ?: ""
        }

        fun getOrCreateInstance(
            licensePlayBack: PlaybackDataRepository,
        ): PreloadCache {
            // The second read inside the lock keeps two threads from each creating a cache.
            // Later calls reuse the first instance and ignore their own licensePlayBack.
            return PreloadCache.instance ?: synchronized(PreloadCache) {
                PreloadCache.instance
                    ?: PreloadCache(licensePlayBack).also { PreloadCache.instance = it }
            }
        }

        fun createController(
            contentType: ContentType,
            licensePlayBack: PlaybackDataRepository,
            m: PreloadCache,
            overrideExtra: PremiumExtra?,
        ): PaaSPlayerListener {
            // Build.MODEL, the device model, is what every controller receives in this argument.
            val builderVersion = Build.MODEL
            // The when has no else branch, so a new ContentType constant fails to compile here
            // until it is given a controller.
            return when (contentType) {
                ContentType.Lives -> LiveUseCase(licensePlayBack, builderVersion, m)
                // Only the premium controller receives overrideExtra, and only live and VOD
                // receive the shared cache.
                ContentType.VideosPremium -> VideoPremiumUseCase(licensePlayBack, builderVersion, overrideExtra)
                ContentType.Videos -> VideoUseCase(licensePlayBack, builderVersion, m)
                ContentType.Offline -> OfflineUseCase(licensePlayBack, builderVersion)
            }.also {
                // Kept by the client, so releasing a use case also cancels its live polling.
                licensePlayBack.api.useCaseCache[contentType.name] = it
            }
        }

        fun createPresenter(
            paaSView: PaaSContract.View,
            lifecycle: Lifecycle?,
            paasParam: PaaSBaseParameter,
            commonProperty: CommonProperty,
            overrideExtra: PremiumExtra?,
        ): PaaSPresenterImpl {

            // The playback API's host, token and session segment come from the client's parameter.
            if (paasParam is PaaSParameter) {
                ApiRequest.host = paasParam.hostUrl.removeSuffix("/") + "/"
                ApiRequest.accessToken = paasParam.accessToken
                ApiPaths.session = paasParam.deviceId
            }

            // An override's type takes precedence over the parameter's, so overrideExtra can
            // switch both the controller and the next-episode source.
            val contentType = overrideExtra?.type ?: paasParam.contentType

            val downloader = paasParam.downloader

            // Each presenter gets a fresh repository and client. Only m is shared, and it keeps
            // the repository it was first created with.
            val licensePlayBack = PlaybackDataRepository(InternalApiClient(RequestExecutor(), downloader))

            val m = getOrCreateInstance(licensePlayBack)

            val playController = createController(contentType, licensePlayBack, m, overrideExtra)

            val adParam = KKSPlayerModel(KKSPlayerFactory.create())

            // Offline content picks its next episode among the downloads.
            val mediaSource: ContentPlayer = when (contentType) {
                ContentType.Offline -> NextEpisodeSelector(licensePlayBack)
                else -> PlayerEventHandler(0)
            }

            // The session starts without stream data; drm and manifest are filled in when a bundle
            // arrives in the callback below.
            val playUseCase = PlaybackSession(
                paasParam.contentId,
                paasParam.licenseId,
                paasParam.defaultQuality,
                paasParam.defaultMediaSourceType,
                mediaSource
            )

            val adMediaAssembler = KkVideoStreamPlayer(adParam.player)

            // adInfoContainer must be set on the view before this call; a null value throws
            // NullPointerException here.
            val adAgentInteractor = AdController(
                paaSView.context,
                paaSView.adInfoContainer!!,
                adMediaAssembler,
            )

            val interceptor = PositionTracker(
                adParam,
                adAgentInteractor,
            )

            val mediaClockDelegate =
                PlaybackTracker2(
                    PlaybackTracker(commonProperty, paasParam.playLogger, interceptor)
                )

            // The end roll offers the content that follows the current one.
            val playlist = object : PaaSModel.Playlist {
                // Read on each call, so it gives whatever the next-episode source holds when the
                // end roll asks.
                override fun getEndRollContent(): Content? = mediaSource.nextContent
            }

            // Positions go to the use case: the plain report, and the one sent with the session's
            // playback token.
            val progressReporter = object : PaaSModel.ProgressReporter {
                override fun reportPosition(positionSeconds: Int, contentId: String, isLive: Boolean) =
                    playController.updatePlaybackTime(positionSeconds, contentId, isLive)

                override fun reportPositionWithToken(positionSeconds: Int, contentId: String, token: String) =
                    playController.onPlaybackEvent(positionSeconds, contentId, token)
            }

            val useCase = PaaSModel(
                paaSView.context,
                paasParam,
                adParam,
                playUseCase,
                playlist,
                adAgentInteractor,
                mediaClockDelegate,
                progressReporter,
            )
            // The model starts, restarts and ends contents through the use case.
            useCase.useCase = playController
            playUseCase.playerHolder = PlayerHolder(useCase)
            // Sets up the player once the ad player hands over the stream url.
            adAgentInteractor.listeners.add(PlayerAdListener(useCase))
            // A bundle fills the session and starts its playback through the ad player that its
            // source calls for; a failure goes to the model's error handling.
            (playController as PaaSBaseUseCase).callback = object : PaaSPlayerListener.Callback {
                override fun onResponse(result: PaaSPlayerListener.PlaybackResult) {
                    // A failure also reaches the next line, where the cast yields null and the
                    // method returns. A success whose data is not a ContentBundle is dropped the
                    // same way.
                    if (result is PaaSPlayerListener.PlaybackResult.Failure) useCase.handleError(result.errorEvent)
                    val bundle = (result as? PaaSPlayerListener.PlaybackResult.Success<*>)?.data as? ContentBundle ?: return
                    // DAI sources get a new AdsPlaybackManager and anything else gets an
                    // AdStreamPlayer. Both share the one stream player and report loads to the ad
                    // controller's load callback, and each bundle replaces the previous ad player.
                    adAgentInteractor.adPlayer = when (bundle.manifest.adSolution) {
                        is StreamSource.DaiVodSource, is StreamSource.DaiLiveSource ->
                            AdsPlaybackManager(paaSView.context, paaSView.adInfoContainer!!, adMediaAssembler)
                        else -> AdStreamPlayer(adMediaAssembler)
                    }.also { it.setRequestCallback(adAgentInteractor.loadCallback) }
                    // The session that the use case started for it: its token goes with the position reports.
                    useCase.playbackToken = licensePlayBack.playbackToken
                    // Set before startPlayback, so the session holds them when playback begins.
                    playUseCase.drm = bundle.drm
                    playUseCase.manifest = bundle.manifest
                    playUseCase.startPlayback(bundle, null)
                }
            }

            // With auto keep-screen-on off, the presenter gets null instead of a binder to the
            // view's setKeepScreenOnMode.
            val keepScreenOnLogic = if (paasParam.autoKeepScreenOnEnabled)
                PlaybackBinder(paaSView::setKeepScreenOnMode)
            else
                null

            return PaaSPresenterImpl(
                paaSView,
                lifecycle,
                paasParam,
                keepScreenOnLogic,
                useCase,
                m,
            )
        }
    }

}
