/*
 * Starts playback of a media list at a given index and reports each resulting view state through
 * the callback; onCleared lets the owner end its use.
 */
package com.pritatia.blendvisionloom.player.domain.usecases;

import com.pritatia.blendvisionloom.player.configuration.MediaItem;
import com.pritatia.blendvisionloom.player.ui.viewstate.BVLViewState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface StartPlaybackUseCase {
    void start(List<MediaItem> items,
               int startIndex,
               Function1<? super BVLViewState, Unit> callback);

    void onCleared();
}
