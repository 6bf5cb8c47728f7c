/*
 * Adapts a KkVideoStreamPlayer to the AdPlayer contract without ad handling. Only setListener
 * reaches the wrapped player, by loading a NoneSource URL. Ad queries report no ads, and time
 * conversions return their input unchanged.
 */
package app.ads

import ads.AdCuePoint
import ads.KkVideoStreamPlayer
import ads.StreamSource
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
import player.SeekToAction

class AdStreamPlayer internal constructor(player: KkVideoStreamPlayer) :
    AdPlayer() {
    /**
     * Typed as the IMA VideoStreamPlayer interface, so only that interface's methods, such as
     * loadUrl, are reachable here.
     */
    private val player: VideoStreamPlayer

    init {
        this.player = player
    }

    override fun release() {
        // NOP
    }

    override fun setRequestCallback(callback: LoadCallback) {
        // NOP
    }

    override fun setListener(solution: StreamSource) {
        when (solution) {
            is StreamSource.NoneSource -> {
                // The empty list passes no subtitles to the IMA player, and every other
                // StreamSource kind falls through and is ignored.
                player.loadUrl(solution.videoUrl, listOf())
            }
            else -> {
            }
        }
    }

    override fun play() {
        // NOP
    }

    override fun pause() {
        // NOP
    }

    override fun stop() {
        // NOP
    }

    override fun reset() {
        // NOP
    }

    override fun seekTo(timeMs: Long) {
        // NOP
    }

    override fun loadAd(uri: AdCuePoint, callback: SeekToAction) {
        // Invokes the callback at once without loading anything, so a caller waiting on it resumes
        // immediately.
        callback()
    }

    override fun jumpTo(time: Long) {
        // NOP
    }

    override fun getAdAt(time: Long): AdCuePoint? = null

    override fun getCurrentAd(): AdCuePoint? {
        return null
    }

    override fun getUpcomingAds(): List<AdCuePoint> {
        return listOf()
    }

    override fun getAds(): List<AdCuePoint> {
        return listOf()
    }

    /**
     * This is an identity mapping, so a content time of 5000 comes back as 5000.
     */
    override fun toAdTime(contentTime: Long): Long {
        return contentTime
    }

    override fun toContentTime(adTime: Long): Long {
        return adTime
    }

    override fun getRemainingTime(currentTime: Long): Long {
        return currentTime
    }
}
