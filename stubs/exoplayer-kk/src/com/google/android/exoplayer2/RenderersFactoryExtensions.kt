// Stand-in for the patched ExoPlayer 2.13 build's DefaultRenderersFactory.setEnableSamsungHdr, which
// no registry serves. Stock ExoPlayer has no Samsung HDR switch, so the flag is not applied.
package com.google.android.exoplayer2

fun DefaultRenderersFactory.setEnableSamsungHdr(enabled: Boolean): DefaultRenderersFactory = this
