/*
 * Declares the playback commands callers can issue: transport, seeking, previous and next,
 * pre-cache control, release, track, mute and speed selection, and background playback.
 */
package com.pritatia.android.paas.player.common

interface PaaSController {

    fun play()
    fun pause()
    fun restart()
    fun replay()
    fun load()
    fun seek(position: Long)
    fun playPrevious()
    fun playNext()
    /**
     * With no argument, rewind and fastForward each move by 10000 milliseconds.
     */
    fun rewind(millisecond: Long = 10000)
    fun fastForward(millisecond: Long = 10000)
    fun cancelPreCache()
    fun cancelPreCacheAndPlay()
    fun release()
    fun setSubtitleTrack(subtitle: String?)
    fun setAudioTrack(audio: String?)
    fun setMute(mute: Boolean)
    fun setPlaybackSpeed(speed: Float)
    fun seekToDefaultPosition()
    fun setBackgroundPlayback(backgroundPlayback: Boolean)
}
