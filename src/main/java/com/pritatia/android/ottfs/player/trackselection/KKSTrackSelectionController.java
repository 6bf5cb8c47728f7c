/*
 * Contract for choosing and updating track indices per track type, using -1 to mean none.
 */
package com.pritatia.android.ottfs.player.trackselection;

public interface KKSTrackSelectionController {

  int NOT_SELECTED = -1;

  Companion COMPANION = Companion.INSTANCE;

  int determineInitialIndex(KKSTrackSelection.Type trackType);

  int determineSelectedIndex(KKSTrackSelection.Type trackType);

  void updateSelection(KKSTrackSelection.Type trackType, KKSTrackSelection selection);

  final class Companion {

    /**
     * Repeats the interface constant so it is reachable through the companion object.
     */
    public static final int NOT_SELECTED = KKSTrackSelectionController.NOT_SELECTED;

    static final Companion INSTANCE = new Companion();

    private Companion() {
    }
  }
}
