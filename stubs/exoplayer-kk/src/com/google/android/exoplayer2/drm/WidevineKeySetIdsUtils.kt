// Stand-in for the patched ExoPlayer 2.13 build's WidevineKeySetIdsUtils and the
// DefaultDrmSessionManager setters that take it, which no registry serves. Stock ExoPlayer keeps no
// offline key set ids of its own and has no local-URL switch, so these do nothing.
package com.google.android.exoplayer2.drm

import android.content.Context

class WidevineKeySetIdsUtils(context: Context)

fun DefaultDrmSessionManager.setKeySetIdsUtils(utils: WidevineKeySetIdsUtils?) {}

fun DefaultDrmSessionManager.setIsLocalUrl(isLocalUrl: Boolean) {}
