/*
 * Maps between this player's configuration and error models and the PaaS SDK types through
 * stateless extension functions. JvmName makes Java callers reach them through the class
 * ExtensionsKt.
 */
@file:JvmName("ExtensionsKt")

package com.pritatia.blendvisionloom.extensions

import com.pritatia.android.paas.player.common.PremiumExtra
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent
import com.pritatia.blendvisionloom.player.configuration.MediaItem
import com.pritatia.blendvisionloom.player.error.ErrorEvent

/**
 * Keeps the order of sources and manifests. An empty sources list yields empty sources, and type is
 * always null.
 */
fun MediaItem.parsePlaybackInfoData(): PremiumExtra.PlaybackInfoData {
    return PremiumExtra.PlaybackInfoData(
        sources = sources.map {
            // Here the inner it is a manifest and shadows the outer source, so a source with two
            // manifests yields a Source with two ManifestData entries.
            PremiumExtra.Source(manifests = it.manifests.map {
                PremiumExtra.ManifestData(
                    protocol = it.protocol,
                    url = it.url,
                )
            }, thumbnailSeekingUrl = it.thumbnailSeekingUrl,
                type = null,)
        },
    )
}

/**
 * errorCode maps to code and errorType maps to error. Any subtype not listed here falls to
 * UndefinedError.
 */
fun PaaSErrorEvent.toErrorEvent(): ErrorEvent {
    // Branches are checked by type from top to bottom. Each copies the code and type unchanged, so
    // only the wrapper class differs.
    return when (this) {
        is PaaSErrorEvent.BasicNetworkError -> {
            ErrorEvent.BasicNetworkError(
                code = errorCode,
                error = errorType,
            )
        }
        is PaaSErrorEvent.ServerResponseError -> {
            ErrorEvent.ServerResponseError(
                code = this.errorCode,
                error = this.errorType,
            )
        }
        is PaaSErrorEvent.PaaSInternalError -> {
            ErrorEvent.PaaSInternalError(
                code = this.errorCode,
                error = this.errorType,
            )
        }
        is PaaSErrorEvent.PlayerError -> {
            ErrorEvent.PlayerError(
                code = errorCode,
                error = errorType,
            )
        }
        else -> {
            ErrorEvent.UndefinedError(
                code = errorCode,
                error = errorType,
            )
        }
    }
}
