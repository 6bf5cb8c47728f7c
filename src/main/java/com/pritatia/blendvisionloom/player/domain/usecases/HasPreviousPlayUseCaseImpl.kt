/*
 * Reports whether a playlist item comes before the current one by asking the shared
 * LinkedVideoCaseModel.
 */
package com.pritatia.blendvisionloom.player.domain.usecases

import com.pritatia.blendvisionloom.player.data.model.LinkedVideoCaseModel

internal class HasPreviousPlayUseCaseImpl(private val linkedVideoCaseModel: LinkedVideoCaseModel) :
    HasPreviousPlayUseCase {
    override fun hasPreviousPlay(): Boolean {
        return linkedVideoCaseModel.hasPreviousPlay()
    }

}
