// Stand-in for the patched ExoPlayer 2.13 build's TrackSelectionController, which no registry serves
// (stock ExoPlayer has no such type). Only the members the app implements are here.
package com.google.android.exoplayer2.trackselection;

/** Lets the app choose the initial and the adaptive track of a selection. */
public interface TrackSelectionController {
    int determineInitialIndex(ExoTrackSelection selection);

    int determineSelectedIndex(ExoTrackSelection selection);

    void updateSelection(ExoTrackSelection selection);
}
