package media

import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel

/**
 * The playback requests and player events that reach a TV player view model besides the
 * PaaSController calls: play/pause/seek/next/previous requests from the media session and the
 * remote, loading and progress reports from the seek bar, and the player's own state events. Each
 * does nothing unless the view model overrides it.
 */
interface MediaSessionCallback {
    fun onPlayRequested() {}
    fun resumePlayback() {}
    fun stopPlayback() {}
    fun pauseIfIdle() {}
    fun onSeekTo(timeMs: Long) {}
    fun onProgressChanged(progress: Int) {}
    fun onPreviousRequested() {}
    fun onNextRequested() {}
    fun onLoadingStarted() {}
    fun onLoadingFinished() {}
    fun onHidden() {}
    fun onRelease() {}
    fun onFocusedViewChanged(focusedView: BaseViewModel.FocusArea) {}

    fun onPrepare() {}
    fun onReady() {}
    fun onSeekDone() {}
    fun onBuffering() {}
    fun onEnded() {}
    fun onError() {}
    fun onRetry() {}
    fun onProgress(position: Long) {}
    fun onIndexChanged(index: Int) {}
}
