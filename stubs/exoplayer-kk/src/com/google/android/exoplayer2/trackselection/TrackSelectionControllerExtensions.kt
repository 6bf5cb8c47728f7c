// Stand-in for the patched ExoPlayer 2.13 build's setters of a TrackSelectionController, which no
// registry serves. Stock ExoPlayer's adaptive selection takes no controller, so the controller is
// not consulted.
package com.google.android.exoplayer2.trackselection

fun AdaptiveTrackSelection.Factory.setTrackSelectionController(controller: TrackSelectionController?) {}

fun BaseTrackSelection.setTrackSelectionController(controller: TrackSelectionController?) {}
