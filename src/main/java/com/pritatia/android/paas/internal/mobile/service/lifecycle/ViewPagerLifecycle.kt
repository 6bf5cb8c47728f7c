/*
 * Drives a player on a pager page, where the player is released whenever the page pauses and
 * rebuilt when it resumes. onPause saves progress, releases the player and reports the release.
 * onResume disables menu items and reloads through playerState. onStart attaches and reapplies the
 * quality cap. onStop detaches, drops pending actions, releases the player, clears the
 * controller's handler and the ad player, and stops casting.
 */
package com.pritatia.android.paas.internal.mobile.service.lifecycle

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.pritatia.android.paas.internal.mobile.service.PaaSPresenterImpl
import lifecycle.LifecycleHook
import player.PaaSModel

internal class ViewPagerLifecycle(
    private val controller: PaaSModel,
    private val presenter: PaaSPresenterImpl
) : LifecycleHook {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        controller.registerPlayerListener()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        controller.endSession()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        controller.saveProgress()
        controller.player.releasePlayer()
        controller.callback.onPlayerReleased()
        controller.cancelPendingCallbacks()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        presenter.view.enableMenuItems(false)
        presenter.playerState.loadAndRun(null, null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        controller.attach()
        // Skipped when qualityProfile is null, which leaves the player's current max height as it
        // is.
        controller.contentState.qualityProfile?.let { controller.player.setMaxVideoHeight(it) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        controller.detachListeners()
        controller.pendingActions.clear()
        with(controller.player) {
            releasePlayer()
        }
        // A null token removes every pending callback and message on that handler, not only ones
        // posted from this class.
        controller.handler.removeCallbacksAndMessages(null)
        controller.adsManager.adPlayer?.release()

        presenter.stopCasting()
    }
}
