/*
 * Starts playback from a caller-supplied MediaItem list and publishes the outcome as BVLViewState
 * through LiveData. start validates the list and start index, then either emits an Error state or
 * calls execute. execute stores the playlist and index in linkedVideoCaseModel and emits a Play
 * state whose PaaSPremiumParameter is wired to newly built callbacks. Those callbacks and the
 * optional EventListener are kept in fields and dropped in onCleared. notifyPlayerReady gives the
 * listener a controller that points back to this view model.
 */
package com.pritatia.blendvisionloom.player.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.pritatia.android.paas.player.common.PaaSPremiumParameter
import com.pritatia.android.paas.player.common.PaaSProvider
import com.pritatia.android.paas.player.common.PremiumExtra
import com.pritatia.android.paas.player.common.data.mode.DrmLicenseStrategy
import com.pritatia.android.paas.player.mobile.PaaSView
import com.pritatia.blendvisionloom.extensions.parsePlaybackInfoData
import com.pritatia.blendvisionloom.player.configuration.MediaItem
import com.pritatia.blendvisionloom.player.controller.BlendVisionPlayerControllerImpl
import com.pritatia.blendvisionloom.player.data.model.LinkedVideoCaseData
import com.pritatia.blendvisionloom.player.data.model.LinkedVideoCaseModel
import com.pritatia.blendvisionloom.player.drm.ClearKeyDrmInfo
import com.pritatia.blendvisionloom.player.drm.DrmLicenseStrategyImp
import com.pritatia.blendvisionloom.player.error.ErrorEvent
import com.pritatia.blendvisionloom.player.eventListener.EventListener
import com.pritatia.blendvisionloom.player.log.PlayLoggerImp
import com.pritatia.blendvisionloom.player.log.VideoEvent
import com.pritatia.blendvisionloom.player.playbackCallback.ErrorEventCallbackImp
import com.pritatia.blendvisionloom.player.playbackCallback.PaasEventCallbackImp
import com.pritatia.blendvisionloom.player.playbackCallback.StateEventListenerImp
import com.pritatia.blendvisionloom.player.ui.viewstate.BVLViewState
import com.pritatia.blendvisionloom.player.util.BVLLogger
import com.pritatia.blendvisionloom.player.util.PlayListValidator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The dispatcher should be a main-thread one, because execute sets _viewState.value inside its
 * coroutine and LiveData.setValue must run on the main thread.
 */
class BVLNotApiCallViewModel internal constructor(
    private val dispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val validator: PlayListValidator = PlayListValidator(),
    private val linkedVideoCaseModel: LinkedVideoCaseModel = LinkedVideoCaseModel(),
    private var eventListener: EventListener? = null
) : ViewModel(), BVLViewModel {

    private val _viewState = MutableLiveData<BVLViewState>()

    override fun getViewState(): LiveData<BVLViewState> = _viewState

    /**
     * Null until the first successful start; every notifyPlayState call replaces them. onCleared
     * releases stateEventListener, errorEventCallback and playLogger.
     */
    private var stateEventListener: StateEventListenerImp? = null
    private var errorEventCallback: ErrorEventCallbackImp? = null
    private var paasEventCallback: PaasEventCallbackImp? = null
    private var playLogger: PlayLoggerImp? = null

    /**
     * Ignores modelClass and always builds this view model with default dependencies. The erased
     * cast does not detect a request for another class.
     */
    class Factory(private var eventListener: EventListener?) : ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>): T  {
            @Suppress("UNCHECKED_CAST")
            return BVLNotApiCallViewModel(eventListener = eventListener) as T
        }
    }

    /**
     * startIndex is already checked by start, and the mapped playlist has one entry per item. So
     * for 3 items and startIndex 1, the Play state uses entry 1 of entries 0..2.
     */
    private fun execute(mediaItems: List<MediaItem>, startIndex: Int) {
        viewModelScope.launch(dispatcher) {
            linkedVideoCaseModel.setStartIndex(startIndex)
            val playlist = mapLinkedVideoCaseDataList(mediaItems)
            linkedVideoCaseModel.setPlaylist(playlist)

            val paasPremiumExtra = playlist[startIndex].providePaaSBeExtra()
            notifyPlayState(paasPremiumExtra)
        }
    }

    /**
     * Builds the ClearKey map and logs it at debug level before returning it.
     */
    private fun getClearKeyDrmInfo(keyId: String, key: String): Map<String, String> {
        return ClearKeyDrmInfo(key, keyId).getMap().also { drmInfo ->
            BVLLogger.debug("DrmInfo=$drmInfo")
        }
    }

    /**
     * A null or empty header map gives no license strategy, so emptyMap() yields null; any other
     * map is wrapped in DrmLicenseStrategyImp. The result is logged either way.
     */
    private fun getDrmLicenseStrategy(drmInfo: Map<String, String>?): DrmLicenseStrategy? {
        return if (drmInfo.isNullOrEmpty()) {
            null
        } else {
            DrmLicenseStrategyImp(drmInfo)
        }.also { drmLicenseStrategy ->
            BVLLogger.debug("drmLicenseMode=$drmLicenseStrategy")
        }
    }

    /**
     * Passes literal 0 and 0.0f as the first two arguments. Does nothing when no listener is set.
     */
    private fun logErrorEvent(error: ErrorEvent) {
        eventListener?.onVideoEvent(
            VideoEvent.VideoPlaybackErrorOccurred(0, 0.0f, error)
        )
    }

    /**
     * Keeps the input order. Each entry records its own position as currentIndex and the list
     * length as size. imageUrl is always empty and drmInfo always null.
     */
    private fun mapLinkedVideoCaseDataList(mediaItems: List<MediaItem>): List<LinkedVideoCaseData> {
        return mutableListOf<LinkedVideoCaseData>().apply {
            repeat(mediaItems.size) { index ->
                val mediaItem = mediaItems[index]

                val linkedVideoCaseData = LinkedVideoCaseData(
                    currentIndex = index,
                    size = mediaItems.size,
                    contentId = mediaItem.contentId,
                    title = mediaItem.title,
                    imageUrl = "",
                    startTimeMs = mediaItem.startTimeMs.toInt(),
                    playbackInfoData = mediaItem.parsePlaybackInfoData(),
                    drmLicenseUrl = mediaItem.drm?.licenseUrl,
                    drmLicenseMode = getDrmLicenseStrategy(mediaItem.drm?.header),
                    drmInfo = null
                )

                add(linkedVideoCaseData)
            }
        }
    }

    /**
     * customized takes the listener's onError result, and false when there is no listener. The
     * listener therefore sees onError before the onVideoEvent sent by logErrorEvent.
     */
    private fun notifyNotPlaybackErrorState(error: ErrorEvent) {
        _viewState.value = BVLViewState.Error(
            error = error,
            customized = eventListener?.onError(error) ?: false
        )
    }

    /**
     * linkedVideoCaseModel is shared: the state listener gets it, and it is also the controller
     * event listener. That keeps next and previous queries in step with playback.
     */
    private fun notifyPlayState(premiumExtra: PremiumExtra) {
        stateEventListener = StateEventListenerImp(
            eventListener = eventListener,
            linkedVideoCaseModel = linkedVideoCaseModel,
            notUsePremiumExtraDataLoadFail = {}
        )

        errorEventCallback = ErrorEventCallbackImp(eventListener)

        paasEventCallback = PaasEventCallbackImp()

        playLogger = PlayLoggerImp(eventListener)

        // Uses setValue, so this must run on the main thread. The content id comes from the
        // premium extra's id.
        _viewState.value = BVLViewState.Play(
            paasBaseParameter = PaaSPremiumParameter(
                premiumExtra = premiumExtra,
                contentId = premiumExtra.id,
                stateEventListener = stateEventListener,
                errorEventCallback = errorEventCallback,
                paasEventCallback = paasEventCallback,
                playerControllerEventListener = linkedVideoCaseModel,
                playLogger = playLogger,
                needCheckAvailability = true
            )
        )
    }

    /**
     * Answers from the playlist and index stored by execute.
     */
    override fun hasNextPlay(): Boolean = linkedVideoCaseModel.hasNextPlay()

    override fun hasPreviousPlay(): Boolean = linkedVideoCaseModel.hasPreviousPlay()

    /**
     * Builds a new controller on each call. The controller holds this view model, so hasNextPlay
     * and hasPreviousPlay calls reach linkedVideoCaseModel.
     */
    fun notifyPlayerReady(paasProvider: PaaSProvider, paaSView: PaaSView) {
        eventListener?.onPlayerReady(
            BlendVisionPlayerControllerImpl(
                paaSProvider = paasProvider,
                paaSView = paaSView,
                viewModel = this
            )
        )
    }

    /**
     * Made public so owners can call it directly. Dropping eventListener means later error or
     * ready notifications reach no listener.
     */
    public override fun onCleared() {
        super.onCleared()

        eventListener = null

        stateEventListener?.release()
        stateEventListener = null

        errorEventCallback?.release()
        errorEventCallback = null

        playLogger?.release()
        playLogger = null
    }

    /**
     * Checks the list first, then the index. On either failure it emits an Error state plus a
     * matching video event and starts nothing.
     */
    override fun start(mediaItems: List<MediaItem>, startIndex: Int) {
        if (!validator.checkIfMediaItemsValid(mediaItems)) {
            notifyNotPlaybackErrorState(ErrorEvent.EmptyMediaItemError).also {
                logErrorEvent(ErrorEvent.EmptyMediaItemError)
            }
            return
        }

        if (!validator.checkIfStartIndexValid(startIndex, mediaItems)) {
            notifyNotPlaybackErrorState(ErrorEvent.StartIndexOutOfRangeError).also {
                logErrorEvent(ErrorEvent.StartIndexOutOfRangeError)
            }
            return
        }

        // Logs the content ids and start index before the coroutine launches.
        BVLLogger.printContentIdsInformation(startIndex, mediaItems.map { it.contentId })
        execute(mediaItems, startIndex)
    }
}
