/*
 * Creates ExoPlayer's default renderers factory. Samsung HDR is turned on only when the parameters
 * enable HDR and the device reports the Samsung HDR-capable system feature.
 */
package com.pritatia.android.ottfs.player.extensions

import android.content.Context

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.setEnableSamsungHdr
import com.google.android.exoplayer2.RenderersFactory
import com.pritatia.android.ottfs.player.KKSPlayerParameters

internal fun KKSPlayerParameters.buildRenderFactory(context: Context): RenderersFactory {
    return DefaultRenderersFactory(context).also {
        it.setEnableSamsungHdr(this.hdrEnabled && context.packageManager.hasSystemFeature("com.samsung.feature.hdr_capable"))
    }
}
