/*
 * Single query reporting whether a previous item can be played.
 */
package com.pritatia.blendvisionloom.player.domain.usecases;

public interface HasPreviousPlayUseCase {
    boolean hasPreviousPlay();
}
