/*
 * Gathers the inputs for one playback session: the content to play, optional callbacks and
 * listeners for state, cast, error, preload, logging and media-source-type events, extra request
 * headers and query values, and tuning values for buffering, retries and live offset. Every
 * property is open, so a subclass can override any of them. Only defaultMediaSourceType,
 * defaultQuality and shouldAutoLoad are vars; the rest are fixed once constructed.
 */
package com.pritatia.android.paas.player.common

import com.pritatia.android.caas.player.listener.CastEventListener
import com.pritatia.android.daas.downloader.Downloader
import com.pritatia.android.paas.player.common.callback.ErrorEventCallback
import com.pritatia.android.paas.player.common.callback.MediaSourceTypeCallback
import com.pritatia.android.paas.player.common.callback.PaasEventCallback
import com.pritatia.android.paas.player.common.callback.PlayLogger
import com.pritatia.android.paas.player.common.callback.PreloadCacheListener
import com.pritatia.android.paas.player.common.callback.StateEventListener
import com.pritatia.android.paas.player.common.lifecycle.LifecycleMode

/**
 * Only contentId and contentType have no default. errorRetryTimes defaults to 1, and the three
 * live-offset values default to PaaSContract.Presenter.SEEK_DEFAULT_POSITION rather than null.
 * defaultMediaSourceType is a plain string, which MediaSourceType.safeValueOf turns into UNKNOWN
 * unless it exactly matches a constant name.
 */
open class PaaSBaseParameter(
    open val contentId: String,
    open val contentType: ContentType,
    open var defaultMediaSourceType: String? = null,
    open val licenseId: String? = null,
    open var defaultQuality: Int? = null,
    open val downloader: Downloader? = null,
    open val autoKeepScreenOnEnabled: Boolean = true,
    open val stateEventListener: StateEventListener? = null,
    open val castEventListener: CastEventListener? = null,
    open val errorEventCallback: ErrorEventCallback? = null,
    open val paasEventCallback: PaasEventCallback? = null,
    open val preloadCacheListener: PreloadCacheListener? = null,
    open val playLogger: PlayLogger? = null,
    open val customHeader: Map<String, String>? = null,
    open val customQuery: Map<String, String>? = null,
    open val thumbnailSeekingEnabled: Boolean = false,
    open val audioFocusEnabled: Boolean = true,
    open val mediaSourceTypeCallback: MediaSourceTypeCallback? = null,
    open var shouldAutoLoad: Boolean = true,
    open val coverImgUrl: String? = null,
    open val preCacheEnable: Boolean = false,
    open val maxBufferSize: Int? = null,
    open val lifecycleMode: LifecycleMode? = null,
    open val errorRetryTimes: Int? = 1,
    open val customObject: Any? = null,
    open val isD3Mode: Boolean = false,
    open val targetLiveOffset: Long? = PaaSContract.Presenter.SEEK_DEFAULT_POSITION,
    open val maxLiveOffset: Long? = PaaSContract.Presenter.SEEK_DEFAULT_POSITION,
    open val minLiveOffset: Long? = PaaSContract.Presenter.SEEK_DEFAULT_POSITION
)
