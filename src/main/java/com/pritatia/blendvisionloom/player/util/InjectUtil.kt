/*
 * Builds the player view models for a given player context. For the API-backed model, it creates
 * one linked video case model shared by the previous, next and start-playback use cases. It reads
 * the pre-cache and buffer settings from the configuration, with fallbacks, and hands everything
 * to a factory. Both methods obtain their view model through ViewModelProvider on the context's
 * owner. Repeated calls for the same owner therefore return the existing instance, and the newly
 * built dependencies are used only when none exists yet.
 */
package com.pritatia.blendvisionloom.player.util

import androidx.lifecycle.ViewModelProvider
import com.pritatia.blendvisionloom.player.configuration.PlayerContext
import com.pritatia.blendvisionloom.player.data.model.LinkedVideoCaseModel
import com.pritatia.blendvisionloom.player.domain.usecases.HasNextPlayUseCaseImpl
import com.pritatia.blendvisionloom.player.domain.usecases.HasPreviousPlayUseCaseImpl
import com.pritatia.blendvisionloom.player.domain.usecases.StartPlaybackUseCaseImpl
import com.pritatia.blendvisionloom.player.eventListener.EventListener
import com.pritatia.blendvisionloom.player.ui.viewmodel.BVLNotApiCallViewModel
import com.pritatia.blendvisionloom.player.ui.viewmodel.BVLViewModel
import com.pritatia.blendvisionloom.player.ui.viewmodel.BVLViewModelImpl

object InjectUtil {
    fun injectBVLViewModel(playerContext: PlayerContext, eventListener: EventListener): BVLViewModel {
        // The same instance goes to all three use cases, so they all work on one object.
        val linkedVideoCaseModel = LinkedVideoCaseModel()
        val hasPreviousPlayUseCase = HasPreviousPlayUseCaseImpl(linkedVideoCaseModel)
        val hasNextEpisodeUseCase = HasNextPlayUseCaseImpl(linkedVideoCaseModel)
        val validator = PlayListValidator()
        // Without a configuration, pre-caching stays off.
        val preCacheEnable = playerContext.configuration?.isPreCacheEnable ?: false
        // default max buffer ms is 50 sec
        val maxBufferMs = playerContext.configuration?.maxBufferMs ?: 50000
        val startPlaybackUseCase =
            StartPlaybackUseCaseImpl(
                validator,
                linkedVideoCaseModel,
                eventListener,
                preCacheEnable,
                maxBufferMs
            )

        return ViewModelProvider(
            playerContext.viewModelOwner,
            BVLViewModelImpl.Factory(
                hasNextEpisodeUseCase,
                hasPreviousPlayUseCase,
                startPlaybackUseCase
            )
        )[BVLViewModelImpl::class.java]
    }

    fun injectBVLNoApiCallViewModel(
        playerContext: PlayerContext,
        eventListener: EventListener
    ): BVLNotApiCallViewModel {

        return ViewModelProvider(
            playerContext.viewModelOwner,
            BVLNotApiCallViewModel.Factory(
                eventListener
            )
        )[BVLNotApiCallViewModel::class.java]
    }
}
