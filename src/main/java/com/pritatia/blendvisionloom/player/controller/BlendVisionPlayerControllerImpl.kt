/*
 * Implements the player controller by forwarding each call to the PaaS layer. Read-only queries
 * (position, duration, buffered amount, playing state) go to the provider, and playback commands
 * go to a controller taken from that provider. Whether a next or previous item exists is answered
 * by the view model's playlist state, not by the player. Control-panel visibility is applied
 * through the PaaS view. The fullscreen methods act only when the view's context is an
 * AppCompatActivity; with any other context they log and change nothing.
 */
package com.pritatia.blendvisionloom.player.controller

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.pritatia.android.paas.player.common.PaaSController
import com.pritatia.android.paas.player.common.PaaSProvider
import com.pritatia.android.paas.player.mobile.PaaSView
import com.pritatia.blendvisionloom.player.ui.viewmodel.BVLViewModel
import com.pritatia.blendvisionloom.player.util.BVLLogger
import com.pritatia.blendvisionloom.player.util.ScreenUtil

internal class BlendVisionPlayerControllerImpl(
    private val paaSProvider: PaaSProvider,
    private val paaSView: PaaSView,
    private val viewModel: BVLViewModel
) : BlendVisionPlayerController {

    /**
     * Obtained once when the object is built, and reused by every command method below.
     */
    private val paaSController: PaaSController = paaSProvider.getController()

    override fun getPosition(): Long {
        return paaSProvider.getPosition()
    }

    override fun getDuration(): Long {
        return paaSProvider.getDuration()
    }

    /**
     * Exposes the provider's getBuffering value under the interface's buffered name.
     */
    override fun getBuffered(): Long {
        return paaSProvider.getBuffering()
    }

    override fun isPlaying(): Boolean {
        return paaSProvider.isPlaying()
    }

    override fun play() {
        paaSController.play()
    }

    override fun pause() {
        paaSController.pause()
    }

    override fun previous() {
        paaSController.playPrevious()
    }

    override fun next() {
        paaSController.playNext()
    }

    override fun mute() {
        paaSController.setMute(true)
    }

    override fun unmute() {
        paaSController.setMute(false)
    }

    override fun seek(position: Long) {
        paaSController.seek(position)
    }

    /**
     * The order matters: when showing, the panel is unlocked before it is shown; when hiding, it
     * is hidden first and then locked, so it stays hidden until the next show.
     */
    override fun showController(show: Boolean) {
        if (show) {
            BVLLogger.debug("Show Controller")

            paaSView.lockControlPanel(false)
            paaSView.showControlPanel(show)
        } else {
            BVLLogger.debug("Hide Controller")

            paaSView.showControlPanel(show)
            paaSView.lockControlPanel(true)
        }
    }

    /**
     * Both availability checks read the view model's playlist cursor, so they reflect the playlist
     * rather than the player's own queue.
     */
    override fun hasNext(): Boolean {
        return viewModel.hasNextPlay()
    }

    override fun hasPrevious(): Boolean {
        return viewModel.hasPreviousPlay()
    }

    override fun rewind() {
        // Uses a fixed step of 10000, the same amount forward() passes in the other direction.
        paaSController.rewind(10000L)
    }

    override fun forward() {
        paaSController.fastForward(10000L)
    }

    override fun enterFullscreen(autoRotate: Boolean) {
        // Hide system UI
        val activity = paaSView.context
        if (activity is AppCompatActivity) {
            ScreenUtil.hideSystemUi(activity)
            // With autoRotate true, orientation is unlocked so the device can rotate; with false,
            // ScreenUtil locks it.
            if (autoRotate) {
                ScreenUtil.unlockOrientation(activity)
                BVLLogger.debug("Enter fullscreen with auto rotate unlock")
            } else {
                ScreenUtil.lockOrientation(activity)
                BVLLogger.debug("Enter fullscreen with auto rotate lock")
            }
        } else {
            BVLLogger.debug("Enter fullscreen with error: context is not AppCompatActivity")
        }
    }

    override fun exitFullscreen() {
        // Show system UI
        val activity = paaSView.context

        if (activity is AppCompatActivity) {
            ScreenUtil.showSystemUI(activity)
            // Orientation is unlocked on exit whichever way fullscreen was entered.
            ScreenUtil.unlockOrientation(activity)
        } else {
            BVLLogger.debug("Exit fullscreen with error: context is not AppCompatActivity")
        }
    }

    override fun isFullscreen(): Boolean {
        val activity = paaSView.context

        // Any other context falls through to false, so such a view always reports not fullscreen.
        if (activity is AppCompatActivity) {
            return ScreenUtil.isFullscreen(activity)
        }

        return false
    }

    override fun setBackgroundPlay(enabled: Boolean) {
        // The setting is applied first, and the log line only records which way it went.
        paaSController.setBackgroundPlayback(enabled)

        if (enabled) {
            BVLLogger.debug("Enable background play")
        } else {
            BVLLogger.debug("Disable background play")
        }
    }

    override fun restart() {
        paaSController.restart()
    }

    override fun replay() {
        paaSController.replay()
    }

    override fun release() {
        paaSController.release()
    }

    override fun cancelPreCache() {
        paaSController.cancelPreCache()
    }

    override fun cancelPreCacheAndPlay() {
        paaSController.cancelPreCacheAndPlay()
    }

}
