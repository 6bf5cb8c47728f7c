/*
 * Shows player diagnostics as text: the playback state, then the current video and audio formats
 * with decoder counters, refreshed every 1000 ms from start until stop. The format lines appear
 * only when the player is a KKSPlayerImpl, whose SimpleExoPlayer supplies them; otherwise those
 * lines are empty.
 */
package com.pritatia.android.ottfs.player.ui

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.pritatia.android.ottfs.player.KKSPlayer
import com.pritatia.android.ottfs.player.KKSPlayerImpl
import java.util.Locale

class KKSPlayerDebugView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var player: KKSPlayer? = null

    private val updateAction = Runnable { update() }

    /**
     * Each call schedules the next, so after start the text refreshes every second until stop
     * removes the pending callback.
     */
    private fun update() {
        text = getDebugInfo()
        postDelayed(updateAction, 1000)
    }

    private fun getSimpleExoPlayer(): SimpleExoPlayer? {
        return (player as? KKSPlayerImpl)?.let { it.player }
    }

    private fun getDebugInfo(): String {
        return getPlayerState() + "\n" + getVideoString() + "\n" + getAudioString()
    }

    private fun getPlayerState(): String {
        player?.let {
            return "playbackState: ${it.playbackState}, isPlaying: ${it.isPlaying}, speed: ${it.speed}"
        } ?: return ""
    }

    /**
     * The pixel aspect ratio is appended only when known and not 1, e.g. 1.3333 becomes "
     * par:1.33"; Locale.US keeps a dot as the decimal separator under any device locale. Empty
     * when there is no video format.
     */
    private fun getVideoString(): String {
        getSimpleExoPlayer()?.let { exoPlayer ->
            return exoPlayer.videoFormat?.let {
                "${it.sampleMimeType} (id: ${it.id} r: ${it.width}x${it.height} " +
                        "${if (it.pixelWidthHeightRatio != Format.NO_VALUE.toFloat() && it.pixelWidthHeightRatio != 1f)
                            " par:${String.format(Locale.US, "%.02f", it.pixelWidthHeightRatio)}" else ""}" +
                        "${formatDecoderCounters(exoPlayer.videoDecoderCounters)})"
            } ?: ""
        } ?: return ""
    }

    /**
     * Built the same way as the video line, with sample rate and channel count, and empty when
     * there is no audio format.
     */
    private fun getAudioString(): String {
        getSimpleExoPlayer()?.let { exoPlayer ->
            return exoPlayer.audioFormat?.let {
                "${it.sampleMimeType} (id: ${it.id} hz: ${it.sampleRate} ch: ${it.channelCount}" +
                        "${formatDecoderCounters(exoPlayer.audioDecoderCounters)})"
            } ?: ""
        } ?: return ""
    }

    /**
     * Clears any pending update first so repeated calls never run two refresh chains, then renders
     * at once.
     */
    fun start() {
        removeCallbacks(updateAction)
        text = getDebugInfo()
        postDelayed(updateAction, 1000)
    }

    fun stop() {
        removeCallbacks(updateAction)
    }

    companion object {
        const val TAG = "KKSPlayerDebugView"

        private fun formatDecoderCounters(@Nullable decoderCounters: DecoderCounters?): String {
            if (null == decoderCounters) {
                return ""
            }
            // Makes counts written on the playback thread visible here before they are read; null
            // counters yield an empty string.
            decoderCounters.ensureUpdated()
            return " sib:" + decoderCounters.skippedInputBufferCount +
                    " sb:" + decoderCounters.skippedOutputBufferCount +
                    " rb:" + decoderCounters.renderedOutputBufferCount +
                    " db:" + decoderCounters.droppedBufferCount +
                    " mcdb:" + decoderCounters.maxConsecutiveDroppedBufferCount +
                    " dk:" + decoderCounters.droppedToKeyframeCount
        }
    }
}
