/*
 * Single query reporting whether a next item can be played.
 */
package com.pritatia.blendvisionloom.player.domain.usecases;

public interface HasNextEpisodeUseCase {
    boolean hasNextPlay();
}
