/*
 * Collects the settings for playing one content item: the server, token and device strings, the
 * content id and type, and optional listeners, callbacks, DRM data, custom headers and query
 * values, and live offset limits. Only contentId and contentType go to the PaaSBaseParameter
 * constructor. Most other properties override members declared there, while hostUrl, accessToken,
 * deviceId, drmLicenseMode and drmInfo exist only in this class.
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
import com.pritatia.android.paas.player.common.data.mode.DrmLicenseStrategy
import com.pritatia.android.paas.player.common.lifecycle.LifecycleMode

/**
 * Only the first five arguments lack defaults, so callers can name just the options they change.
 * defaultMediaSourceType, defaultQuality and shouldAutoLoad are var and can be reassigned after
 * construction; every other property is val. The three live offsets share the same default value,
 * and because they are nullable, null is a separate, distinct setting.
 */
class PaaSParameter(
    val hostUrl: String,
    val accessToken: String,
    val deviceId: String,
    override val contentId: String,
    override val contentType: ContentType,
    override val licenseId: String? = null,
    override var defaultMediaSourceType: String? = null,
    override var defaultQuality: Int? = null,
    override val downloader: Downloader? = null,
    override val autoKeepScreenOnEnabled: Boolean = true,
    override val stateEventListener: StateEventListener? = null,
    override val castEventListener: CastEventListener? = null,
    override val errorEventCallback: ErrorEventCallback? = null,
    override val paasEventCallback: PaasEventCallback? = null,
    override val preloadCacheListener: PreloadCacheListener? = null,
    override val playLogger: PlayLogger? = null,
    val drmLicenseMode: DrmLicenseStrategy? = null,
    val drmInfo: Map<String, String>? = null,
    override val customHeader: Map<String, String>? = null,
    override val customQuery: Map<String, String>? = null,
    override val thumbnailSeekingEnabled: Boolean = false,
    override val audioFocusEnabled: Boolean = true,
    override val mediaSourceTypeCallback: MediaSourceTypeCallback? = null,
    override var shouldAutoLoad: Boolean = true,
    override val coverImgUrl: String? = null,
    override val lifecycleMode: LifecycleMode? = null,
    override val errorRetryTimes: Int? = 1,
    override val customObject: Any? = null,
    override val isD3Mode: Boolean = false,
    override val targetLiveOffset: Long? = -9223372036854775807L,
    override val maxLiveOffset: Long? = -9223372036854775807L,
    override val minLiveOffset: Long? = -9223372036854775807L
) : PaaSBaseParameter(contentId, contentType)
