/*
 * Exposes playback to the view through use cases instead of holding playlist logic. hasNextPlay
 * and hasPreviousPlay are answered by their use cases. start forwards to StartPlaybackUseCase,
 * which reports states through a callback that posts them to LiveData.
 */
package com.pritatia.blendvisionloom.player.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pritatia.blendvisionloom.player.configuration.MediaItem
import com.pritatia.blendvisionloom.player.domain.usecases.HasNextEpisodeUseCase
import com.pritatia.blendvisionloom.player.domain.usecases.HasPreviousPlayUseCase
import com.pritatia.blendvisionloom.player.domain.usecases.StartPlaybackUseCase
import com.pritatia.blendvisionloom.player.ui.viewstate.BVLViewState

class BVLViewModelImpl(
    private val hasNextEpisodeUseCase: HasNextEpisodeUseCase,
    private val hasPreviousPlayUseCase: HasPreviousPlayUseCase,
    private val startPlaybackUseCase: StartPlaybackUseCase
) : ViewModel(), BVLViewModel {

    private val _viewState = MutableLiveData<BVLViewState>()

    override fun getViewState(): LiveData<BVLViewState> = _viewState

    /**
     * Like the other factory, it ignores modelClass and always returns this type with the injected
     * use cases.
     */
    class Factory(
        private val hasNextEpisodeUseCase: HasNextEpisodeUseCase,
        private val hasPreviousPlayUseCase: HasPreviousPlayUseCase,
        private val startPlaybackUseCase: StartPlaybackUseCase
    ) : ViewModelProvider.NewInstanceFactory() {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            BVLViewModelImpl(
                hasNextEpisodeUseCase,
                hasPreviousPlayUseCase,
                startPlaybackUseCase
            ) as T
    }

    override fun hasNextPlay(): Boolean = hasNextEpisodeUseCase.hasNextPlay()

    override fun hasPreviousPlay(): Boolean = hasPreviousPlayUseCase.hasPreviousPlay()

    /**
     * Made public so owners can call it directly. It lets the start use case release what it
     * holds.
     */
    public override fun onCleared() {
        super.onCleared()
        startPlaybackUseCase.onCleared()
    }

    override fun start(mediaItems: List<MediaItem>, startIndex: Int) {
        // postValue lets the use case report from any thread. States posted in quick succession
        // before the main thread runs may merge, so only the latest one is delivered.
        startPlaybackUseCase.start(mediaItems, startIndex) { state -> _viewState.postValue(state) }
    }

}
