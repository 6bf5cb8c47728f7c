// Stand-in for the patched ExoPlayer 2.13 build's PlayerView.createAndInsertSurface and
// setDefaultStereoMode, which no registry serves. Stock PlayerView takes its surface type from XML
// only, so the view keeps the surface it was built with.
package com.google.android.exoplayer2.ui

import android.content.Context

fun PlayerView.createAndInsertSurface(context: Context, surfaceType: Int) {}

fun PlayerView.setDefaultStereoMode(stereoMode: String) {}
