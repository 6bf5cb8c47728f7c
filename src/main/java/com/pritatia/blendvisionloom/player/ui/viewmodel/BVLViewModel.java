/*
 * Exposes starting a media list at an index, the resulting view state as observable LiveData, and
 * checks for whether previous and next items exist.
 */
package com.pritatia.blendvisionloom.player.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.pritatia.blendvisionloom.player.configuration.MediaItem;
import com.pritatia.blendvisionloom.player.ui.viewstate.BVLViewState;

import java.util.List;

public interface BVLViewModel {
    void start(List<MediaItem> items, int startIndex);

    LiveData<BVLViewState> getViewState();

    boolean hasPreviousPlay();

    boolean hasNextPlay();

}
