/*
 * Carries the inputs for playing one premium video: content and license ids, buffering and quality
 * defaults, an optional downloader, listeners and callbacks, extra request headers and query
 * values, and live-offset bounds. The constructor hands contentId to PaaSBaseParameter with
 * ContentType.VideosPremium fixed, so an instance can never be typed as other content. Most
 * properties override base members; premiumExtra, playerControllerEventListener and
 * needCheckAvailability exist only here.
 */
package com.pritatia.android.paas.player.common

import com.pritatia.android.caas.player.listener.CastEventListener
import com.pritatia.android.daas.downloader.Downloader
import com.pritatia.android.paas.player.common.callback.ErrorEventCallback
import com.pritatia.android.paas.player.common.callback.MediaSourceTypeCallback
import com.pritatia.android.paas.player.common.callback.PaasEventCallback
import com.pritatia.android.paas.player.common.callback.PlayLogger
import com.pritatia.android.paas.player.common.callback.PlayerControllerEventListener
import com.pritatia.android.paas.player.common.callback.StateEventListener

/**
 * Only contentId and premiumExtra lack defaults and must be given. Being a data class, equals,
 * hashCode and copy cover every constructor property, so changing a var such as premiumExtra,
 * maxBufferSize, defaultMediaSourceType or defaultQuality changes the hashCode.
 */
data class PaaSPremiumParameter(
    var premiumExtra: PremiumExtra,
    override val preCacheEnable: Boolean = false,
    override var maxBufferSize: Int? = null,

    override val contentId: String,
    override val licenseId: String? = null,

    override var defaultMediaSourceType: String? = null,
    override var defaultQuality: Int? = null,

    override val downloader: Downloader? = null,
    override val autoKeepScreenOnEnabled: Boolean = true,
    override val stateEventListener: StateEventListener? = null,
    override val castEventListener: CastEventListener? = null,
    override val errorEventCallback: ErrorEventCallback? = null,
    override val paasEventCallback: PaasEventCallback? = null,
    val playerControllerEventListener: PlayerControllerEventListener? = null,

    override val playLogger: PlayLogger? = null,

    override val customHeader: Map<String, String>? = null,
    override val customQuery: Map<String, String>? = null,
    override val thumbnailSeekingEnabled: Boolean = false,
    override val audioFocusEnabled: Boolean = true,
    override val mediaSourceTypeCallback: MediaSourceTypeCallback? = null,
    override val customObject: Any? = null,
    override val isD3Mode: Boolean = false,

    // Live offsets default to the "time unset" marker value
    override val targetLiveOffset: Long? = -9223372036854775807L,
    override val maxLiveOffset: Long? = -9223372036854775807L,
    override val minLiveOffset: Long? = -9223372036854775807L,
    // Set by the Loom player (BVLNotApiCallViewModel): whether the content's availability is checked before playing.
    val needCheckAvailability: Boolean = false,
) : PaaSBaseParameter(contentId, ContentType.VideosPremium)
