/*
 * Builds ExoPlayer DRM parts from a KKSDrmData: the media DRM provider for its scheme, and a
 * session manager. That manager gets licenses over HTTP for Widevine, uses a locally built key set
 * for ClearKey, or is a KKDRMSessionManager. Custom headers and custom data are flattened into
 * encoded query strings and sent as key request properties.
 */
package com.pritatia.android.ottfs.player.extensions

import android.content.Context
import android.net.Uri
import android.os.Build

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.LocalMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.drm.kkdrm.KKDRMSessionManager
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import com.pritatia.android.ottfs.player.data.KKSDrmData
import com.pritatia.android.ottfs.player.data.KKSDrmScheme

import java.util.HashMap

/**
 * Joins entries as encoded key=value pairs. Because reduce puts each new item in front, entries a,
 * b, c come out as "c&b&a". The empty check comes first because reduce throws on an empty list,
 * and a null result makes callers skip the header.
 */
private fun HashMap<String, String>.toQueryString(): String? {
    return if (isNotEmpty()) {
        map {
            "${Uri.encode(it.key)}=${Uri.encode(it.value)}"
        }.reduce { acc, item -> "$item&$acc" }
    } else {
        null
    }
}

fun KKSDrmData.buildDrmSessionManagerV18(
    mediaDrmProvider: ExoMediaDrm.Provider,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy?
): DefaultDrmSessionManager {
    val dataSourceFactory: DefaultHttpDataSource.Factory = DefaultHttpDataSource.Factory()
        .setUserAgent("PritaTiaPlayer/(Linux;Android ${Build.VERSION.RELEASE}) ExoPlayerLib/2.13.0")
        .setTransferListener(null)

    val drmCallback = drmLicenseHeader.createDrmCallback(HttpMediaDrmCallback(serverUrl, dataSourceFactory))
    
    // For custom headers
    customHeaders.toQueryString()?.let { queryText ->
        drmCallback.setKeyRequestProperty("X-Custom-Header", queryText)
    }
    // For custom data
    customData.toQueryString()?.let { queryText ->
        drmCallback.setKeyRequestProperty("X-Custom-Data", queryText)
    }
    
    // customData goes out twice, once as the X-Custom-Data property and once as key request
    // parameters. Multi-session lets the manager hold several sessions at once.
    val builder = DefaultDrmSessionManager.Builder()
        .setUuidAndExoMediaDrmProvider(scheme.value, mediaDrmProvider)
        .setKeyRequestParameters(customData)
        .setMultiSession(true)
    
    // Without a policy the builder keeps its default load error handling.
    loadErrorHandlingPolicy?.let {
        builder.setLoadErrorHandlingPolicy(it)
    }
    
    return builder.build(drmCallback)
}

fun KKSDrmData.buildKKDRMSessionManager(context: Context): KKDRMSessionManager {
    return KKDRMSessionManager(
        context,
        serverUrl,
        scheme.value,
        customHeaders,
        customData,
        false
    )
}

fun KKSDrmData.buildKKDRMSessionManagerClearKey(mediaDrmProvider: ExoMediaDrm.Provider): DefaultDrmSessionManager {
    // Both the "key" and "kid" entries of customData are required, and a missing one throws
    // UnsupportedDrmException before any manager is built.
    val keyString = customData["key"]
        ?: throw UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, Exception("No enough information for supporting ClearKey"))
    val keyId = customData["kid"]
        ?: throw UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, Exception("No enough information for supporting ClearKey"))
    // The key and key ID go into a ClearKey JSON key set exactly as given. LocalMediaDrmCallback
    // answers every key request with these bytes, so no license server is contacted.
    val rawKeyData = """{"keys":[{"kty":"oct","k":"$keyString","kid":"$keyId"}],"type":"temporary"}""".toByteArray(Charsets.UTF_8)
    val drmCallback = LocalMediaDrmCallback(rawKeyData)
    return DefaultDrmSessionManager.Builder()
        .setUuidAndExoMediaDrmProvider(scheme.value, mediaDrmProvider)
        .setMultiSession(true)
        .build(drmCallback)
}

fun KKSDrmData.buildMediaDrmProvider(): ExoMediaDrm.Provider? {
    return when (scheme) {
        KKSDrmScheme.WIDEVINE -> {
            // Only Widevine has this API level check, and ClearKey gets the same provider without
            // it. Any other scheme, PLAYREADY included, gets null.
            if (Util.SDK_INT < 18) {
                throw UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, Exception("API level below 18 not support Widevine"))
            }
            FrameworkMediaDrm.DEFAULT_PROVIDER
        }
        KKSDrmScheme.CLEARKEY -> FrameworkMediaDrm.DEFAULT_PROVIDER
        else -> null
    }
}
