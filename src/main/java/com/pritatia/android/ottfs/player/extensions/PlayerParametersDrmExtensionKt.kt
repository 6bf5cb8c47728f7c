/*
 * Chooses the DRM setup for player parameters from the scheme of their optional drmData. It reuses
 * the KKSDrmData builders and wraps the optional load error policy for ExoPlayer.
 */
package com.pritatia.android.ottfs.player.extensions

import android.content.Context

import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.WidevineKeySetIdsUtils
import com.google.android.exoplayer2.drm.setIsLocalUrl
import com.google.android.exoplayer2.drm.setKeySetIdsUtils
import com.pritatia.android.ottfs.player.KKSPlayerParameters
import com.pritatia.android.ottfs.player.data.KKSDrmScheme
import com.pritatia.android.ottfs.player.error.LoadErrorPolicyAdapter

fun KKSPlayerParameters.buildMediaDrmProvider(): ExoMediaDrm.Provider? {
    return drmData?.buildMediaDrmProvider()
}

fun KKSPlayerParameters.buildDrmSessionManager(context: Context, mediaDrmProvider: ExoMediaDrm.Provider?): DrmSessionManager {
    // A null drmData makes the subject null and lands in the dummy manager. Widevine and ClearKey
    // require a non-null provider, which buildMediaDrmProvider returns for those schemes, while
    // PlayReady ignores it.
    return when (drmData?.scheme) {
        KKSDrmScheme.PLAYREADY -> {
            drmData.buildKKDRMSessionManager(context)
        }
        // Only this branch passes the load error policy on.
        KKSDrmScheme.WIDEVINE -> {
            drmData.buildDrmSessionManagerV18(
                mediaDrmProvider!!,
                loadErrorPolicy?.let { LoadErrorPolicyAdapter(it) })
                .apply {
                    setKeySetIdsUtils(WidevineKeySetIdsUtils(context))
                    // Video URLs that are not HTTP(S) are treated as local
                    setIsLocalUrl(!(videoUrl.startsWith("http", true) || videoUrl.startsWith("https", true)))
                }
        }
        KKSDrmScheme.CLEARKEY -> {
            drmData.buildKKDRMSessionManagerClearKey(
                mediaDrmProvider!!)
        }
        else -> {
            DrmSessionManager.getDummyDrmSessionManager()
        }
    }
}
