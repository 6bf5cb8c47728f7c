/*
 * Validates a list of media items, stores them as a playlist in the shared LinkedVideoCaseModel,
 * and hands the caller a PaaSPremiumParameter for the start item as BVLViewState.Play through the
 * onStateChanged callback. A validation failure instead emits BVLViewState.Error and a
 * playback-error video event, and returns before the model is changed. Building the parameter
 * creates the state, error, event and logger callbacks. onCleared drops the event listener and
 * releases the state listener, error callback and logger, so it only has something to free after
 * start has built them.
 */
package com.pritatia.blendvisionloom.player.domain.usecases

import com.pritatia.android.paas.player.common.PaaSBaseParameter
import com.pritatia.android.paas.player.common.PaaSPremiumParameter
import com.pritatia.android.paas.player.common.PremiumExtra
import com.pritatia.android.paas.player.common.data.mode.DrmLicenseStrategy
import com.pritatia.blendvisionloom.extensions.parsePlaybackInfoData
import com.pritatia.blendvisionloom.player.configuration.MediaItem
import com.pritatia.blendvisionloom.player.data.model.LinkedVideoCaseData
import com.pritatia.blendvisionloom.player.data.model.LinkedVideoCaseModel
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

internal class StartPlaybackUseCaseImpl(
    private val validator: PlayListValidator,
    private val linkedVideoCaseModel: LinkedVideoCaseModel,
    private var eventListener: EventListener?,
    private var isPreCacheEnable: Boolean,
    private val maxBufferMs: Int
) : StartPlaybackUseCase {


    private var stateEventListener: StateEventListenerImp? = null
    private var errorEventCallback: ErrorEventCallbackImp? = null
    private var paasEventCallback: PaasEventCallbackImp? = null
    private var playLogger: PlayLoggerImp? = null
    /**
     * Kept from the latest start call so that errorStateChanged can report through it; it is null
     * until start runs.
     */
    private var onStateChanged: ((BVLViewState) -> Unit)? = null

    override fun start(
        mediaItems: List<MediaItem>,
        startIndex: Int,
        onStateChanged: (BVLViewState) -> Unit
    ) {
        // Stored before validation because the error paths below report through this field.
        this.onStateChanged = onStateChanged
        if (!validator.checkIfMediaItemsValid(mediaItems)) {
            errorStateChanged(ErrorEvent.EmptyMediaItemError)
            logErrorEvent(ErrorEvent.EmptyMediaItemError)
            return
        }

        // The index is checked only after the list has passed, so an empty list reports
        // EmptyMediaItemError and never StartIndexOutOfRangeError.
        if (!validator.checkIfStartIndexValid(startIndex, mediaItems)) {
            errorStateChanged(ErrorEvent.StartIndexOutOfRangeError)
            logErrorEvent(ErrorEvent.StartIndexOutOfRangeError)
            return
        }
        BVLLogger.printContentIdsInformation(startIndex, mediaItems.map { it.contentId })
        // The index and the playlist are both set in the model before the parameters are built,
        // because the state listener and the player controller slot get this same model.
        linkedVideoCaseModel.setStartIndex(startIndex)
        val playlist = mapLinkedVideoCaseDataList(mediaItems)
        linkedVideoCaseModel.setPlaylist(playlist)
        // This lookup depends on the validator having accepted startIndex for this list; for
        // example, with three items and startIndex 2 it picks the last entry.
        val playbackInfoExtra = playlist[startIndex].providePaaSBeExtra()
        val playerParameters = getPaasBaseParameter(playbackInfoExtra)
        onStateChanged.invoke(BVLViewState.Play(playerParameters))
    }

    /**
     * Each release call is null-guarded, so calling this before start, or a second time, only
     * clears fields.
     */
    override fun onCleared() {
        eventListener = null
        stateEventListener?.release()
        stateEventListener = null
        errorEventCallback?.release()
        errorEventCallback = null
        playLogger?.release()
        playLogger = null
    }

    private fun errorStateChanged(event: ErrorEvent) {
        // The Error state's flag is whatever the listener's onError returns, or false when no
        // listener is set.
        onStateChanged?.invoke(BVLViewState.Error(event, eventListener?.onError(event) ?: false))
    }

    private fun logErrorEvent(event: ErrorEvent) {
        // Validation errors are reported with content index 0 and position 0, whatever startIndex
        // was.
        eventListener?.onVideoEvent(VideoEvent.VideoPlaybackErrorOccurred(contentIndex = 0, position = 0F, error = event))
    }

    /**
     * Builds one entry per item, with its list position as currentIndex and the full list size on
     * every entry; two items give the pairs (0,2) and (1,2).
     */
    private fun mapLinkedVideoCaseDataList(mediaItems: List<MediaItem>): List<LinkedVideoCaseData> {

        val linkedVideoCaseDataList = mediaItems.mapIndexed { index, mediaItem ->
            val size = mediaItems.size
            val contentId = mediaItem.contentId
            val title = mediaItem.title
            val drmLicenseUrl = mediaItem.drm?.licenseUrl
            // When the item has no drm block, both the license URL and the strategy end up null.
            val drmLicenseMode = getDrmLicenseStrategy(mediaItem.drm?.header)
            // The value is converted with toInt and passed on as startTimeMs without rescaling.
            val startSecond = mediaItem.startTimeMs.toInt()
            val playbackInfo = mediaItem.parsePlaybackInfoData()
            LinkedVideoCaseData(
                currentIndex = index,
                size = size,
                contentId = contentId,
                title = title,
                imageUrl = "",
                startTimeMs = startSecond,
                playbackInfoData = playbackInfo,
                drmLicenseUrl = drmLicenseUrl,
                drmLicenseMode = drmLicenseMode,
                drmInfo = null
            )
        }

        return linkedVideoCaseDataList
    }

    private fun getDrmLicenseStrategy(extraHeader: Map<String, String>?): DrmLicenseStrategy? {
        // A null or empty header map gives no strategy; any other map is wrapped as given.
        val drmLicenseMode = if (extraHeader.isNullOrEmpty()) {
            null
        } else {
            DrmLicenseStrategyImp(extraHeader)
        }

        BVLLogger.debug("drmLicenseMode=$drmLicenseMode")
        return drmLicenseMode
    }

    /**
     * Each call replaces the callback fields with new instances bound to the current
     * eventListener.
     */
    private fun getPaasBaseParameter(extra: PremiumExtra): PaaSBaseParameter {
        errorEventCallback = ErrorEventCallbackImp(eventListener)
        paasEventCallback = PaasEventCallbackImp()
        playLogger = PlayLoggerImp(eventListener)
        // The end-of-playback lambda reads the playLogger field when it runs, so it reaches the
        // current logger, or does nothing once onCleared has set it to null.
        stateEventListener = StateEventListenerImp(
            eventListener = eventListener,
            linkedVideoCaseModel = linkedVideoCaseModel,
            playbackReachedEndCallback = { playLogger?.reachEndOfPlayback() }
        )

        // The contentId is taken from the start item's extra, and the linked model also serves as
        // the player controller listener.
        return PaaSPremiumParameter(
            premiumExtra = extra,
            preCacheEnable = isPreCacheEnable,
            maxBufferSize = maxBufferMs,
            contentId = extra.id,
            stateEventListener = stateEventListener,
            errorEventCallback = errorEventCallback,
            paasEventCallback = paasEventCallback,
            playerControllerEventListener = linkedVideoCaseModel,
            playLogger = playLogger,
            autoKeepScreenOnEnabled = true,
        )
    }
}
