package app.broadcast

import ad.AdAgentInteractor
import ad.AdMediaAssembler
import android.media.MediaDrm
import android.media.UnsupportedSchemeException
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import api.PlaybackWebApi
import com.google.android.exoplayer2.C
import com.pritatia.android.ottfs.player.KKSPlayerFactory
import com.pritatia.android.paas.internal.mobile.service.PaaSPresenterImpl
import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.PaaSBaseParameter
import com.pritatia.android.paas.player.common.PaaSContract
import com.pritatia.android.paas.player.common.PremiumExtra
import content.PlayContent
import controller.ImageLivePlayController
import controller.LivePlayController
import controller.PlayController
import controller.PremiumPlayController
import controller.VodPlayController
import manager.PlaybackManager
import network.ApiClient
import screen.KeepScreenOnController
import source.DefaultSource
import source.ImageMediaSource
import source.MediaSourceProvider
import tracking.AdEventInterceptor
import app.analytics3.CommonProperty
import tracking.PlayLogDispatcher
import tracking.PlayLogTracker
import transport.RequestTransport
import usecase.PlaybackUseCase
import usecase.PlayerWrapper

internal class PaaSPlayerProvider {

    companion object PaaSPlayerFactory {

        /**
         * Read once, on first use; null when the device has no Widevine support. The MediaDrm is
         * closed right after the read.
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
         * Stays INITIALIZED forever and ignores every observer added or removed.
         */
        val emptyLifecycle: Lifecycle = object : Lifecycle() {
            override fun addObserver(observer: LifecycleObserver) {}
            override fun removeObserver(observer: LifecycleObserver) {}
            override fun getCurrentState(): State {
                return State.INITIALIZED
            }
        }

        fun parseVersion(): String {
            // The input is a constant, so this always returns "1.2.4".
            return Regex("(\\d*\\.\\d*\\.\\d*)").find("1.2.4")?.value ?: ""
        }

        fun getOrCreateInstance(
            licensePlayBack: PlaybackWebApi,
        ): PlaybackManager {
            // The second read inside the lock keeps two threads from each creating a manager.
            // Later calls reuse the first instance and ignore their own licensePlayBack.
            return PlaybackManager.instance ?: synchronized(PlaybackManager) {
                PlaybackManager.instance
                    ?: PlaybackManager(licensePlayBack).also { PlaybackManager.instance = it }
            }
        }

        fun createController(
            contentType: ContentType,
            licensePlayBack: PlaybackWebApi,
            m: PlaybackManager,
            overrideExtra: PremiumExtra?,
        ): PlayController {
            val builderVersion = Build.MODEL
            // Branches follow ContentType declaration order; reordering the enum would pick a
            // different controller.
            return when (contentType.ordinal) {
                0 -> LivePlayController(licensePlayBack, builderVersion, m)
                // Only the premium controller receives overrideExtra, and only live and VOD
                // receive the shared manager.
                1 -> PremiumPlayController(licensePlayBack, builderVersion, overrideExtra)
                2 -> VodPlayController(licensePlayBack, builderVersion, m)
                3 -> ImageLivePlayController(licensePlayBack, builderVersion)
                else -> throw NoWhenBranchMatchedException()
            }
        }

        fun createPresenter(
            paaSView: PaaSContract.View,
            lifecycle: Lifecycle?,
            paasParam: PaaSBaseParameter,
            commonProperty: CommonProperty,
            overrideExtra: PremiumExtra?,
        ): PaaSPresenterImpl {

            // An override extra's type takes precedence over the parameter's content type.
            val contentType = overrideExtra?.type ?: paasParam.contentType

            val downloader = paasParam.downloader

            val licensePlayBack = PlaybackWebApi(ApiClient(RequestTransport(), downloader))

            val m = getOrCreateInstance(licensePlayBack)

            val playController = createController(contentType, licensePlayBack, m, overrideExtra)

            val adParam = PlayerWrapper(KKSPlayerFactory.create())

            // Ordinal 3 is the same type that gets ImageLivePlayController in createController.
            val mediaSource: MediaSourceProvider = when (contentType.ordinal) {
                3 -> ImageMediaSource(licensePlayBack)
                else -> DefaultSource(0)
            }

            val playUseCase = PlayContent(
                paasParam.contentId,
                paasParam.licenseId,
                paasParam.defaultQuality,
                paasParam.defaultMediaSourceType,
                mediaSource
            )

            val adParameterGenerator = DefaultSource(paaSView.context)

            val adMediaAssembler = AdMediaAssembler(adParam.player)

            val adAgentInteractor = AdAgentInteractor(
                paaSView.context,
                paaSView.adInfoContainer,
                adMediaAssembler,
            )

            val interceptor = AdEventInterceptor(
                adParam,
                adAgentInteractor,
            )

            val mediaClockDelegate =
                PlayLogTracker(
                    PlayLogDispatcher(commonProperty, paasParam.playLogger, interceptor)
                )

            val useCase = PlaybackUseCase(
                paaSView.context,
                paasParam,
                playController,
                licensePlayBack,
                adParam,
                playUseCase,
                adParameterGenerator,
                mediaClockDelegate,
                PlaybackFlags(),
                adAgentInteractor,
            )

            // When disabled, the presenter gets null and no screen-on handling is created.
            val keepScreenOnLogic = if (paasParam.autoKeepScreenOnEnabled)
                KeepScreenOnController(paaSView::setKeepScreenOnMode)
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
