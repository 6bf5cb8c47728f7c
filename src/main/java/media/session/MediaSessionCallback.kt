package media.session

import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import android.view.KeyEvent
import com.pritatia.android.paas.internal.stb.viewModel.BaseViewModel

class MediaSessionCallback : MediaSessionCompat.Callback() {
    var disabled: Boolean = false
    var viewModel: BaseViewModel? = null

    /**
     * Each callback below does nothing while disabled or when viewModel is null.
     */
    override fun b() {
        if (disabled) return
        viewModel?.play()
    }

    /**
     * Returns true when disabled or when the intent is null. Otherwise returns true only when the
     * key event's source equals 257 + 512; a missing key event gives false.
     */
    override fun onMediaButtonEvent(intent: Intent?): Boolean {
        if (disabled) return true
        return if (intent == null) {
            true
        } else {
            val keyEvent = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
            val msg = "SessionCallback.onMediaButton()...  $keyEvent"
            Log.isLoggable("PartyBoy", Log.DEBUG)
            keyEvent?.source == 257 + 512
        }
    }

    override fun d() {
        if (disabled) return
        viewModel?.pause()
    }

    override fun e() {
        if (disabled) return
        viewModel?.skipToNext()
    }

    override fun f() {
        if (disabled) return
        viewModel?.skipToPrevious()
    }

    override fun g(pos: Long) {
        if (disabled) return
        viewModel?.seekTo(pos)
    }

    override fun h() {
        if (disabled) return
        viewModel?.fastForward()
    }

    override fun i() {
        if (disabled) return
        viewModel?.rewind()
    }

    override fun j() {
        if (disabled) return
        viewModel?.stop()
    }
}
