/*
 * Routes media session transport commands to an optional BaseViewModel. Each play, pause, skip,
 * seek, fast-forward, rewind and stop callback forwards to the matching view-model call unless
 * disabled is set. It does nothing when no view model is attached.
 */
package media.session

import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import android.view.KeyEvent
import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel

class MediaSessionCallback : MediaSessionCompat.Callback() {
    /**
     * When true, every callback returns early, and onMediaButtonEvent reports the event as
     * handled.
     */
    var disabled: Boolean = false
    var viewModel: BaseViewModel? = null

    override fun onPlay() {
        if (disabled) return
        viewModel?.play()
    }

    override fun onMediaButtonEvent(intent: Intent?): Boolean {
        if (disabled) return true
        return if (intent == null) {
            true
        } else {
            // Reads the KeyEvent from the intent extra. The result is true only when its source
            // equals 257 + 512, so a missing extra yields null and returns false.
            val keyEvent = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
            val msg = "SessionCallback.onMediaButton()...  $keyEvent"
            Log.isLoggable("PartyBoy", Log.DEBUG)
            keyEvent?.source == 257 + 512
        }
    }

    override fun onPause() {
        if (disabled) return
        viewModel?.pause()
    }

    override fun onSkipToNext() {
        if (disabled) return
        viewModel?.playNext()
    }

    override fun onSkipToPrevious() {
        if (disabled) return
        viewModel?.playPrevious()
    }

    override fun onSeekTo(pos: Long) {
        if (disabled) return
        viewModel?.seek(pos)
    }

    override fun onFastForward() {
        if (disabled) return
        viewModel?.fastForward()
    }

    override fun onRewind() {
        if (disabled) return
        viewModel?.rewind()
    }

    override fun onStop() {
        if (disabled) return
        viewModel?.stop()
    }
}
