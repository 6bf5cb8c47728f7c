/*
 * Reports whether another playlist item follows the current one by asking the shared
 * LinkedVideoCaseModel.
 */
package com.pritatia.blendvisionloom.player.domain.usecases

import com.pritatia.blendvisionloom.player.data.model.LinkedVideoCaseModel

internal class HasNextPlayUseCaseImpl(private val linkedVideoCaseModel: LinkedVideoCaseModel) :
    HasNextEpisodeUseCase {

    override fun hasNextPlay(): Boolean {
        return linkedVideoCaseModel.hasNextPlay()
    }


}
