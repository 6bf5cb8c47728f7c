/*
 * Binds player work to a lifecycle owner with no background playback. The listener is registered
 * once at creation. The controller is attached and casting started on each start, and both are
 * undone on each stop. Playback pauses on pause, and the session ends on destroy.
 */
package com.pritatia.android.paas.internal.mobile.service.lifecycle

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.pritatia.android.paas.internal.mobile.service.PaaSPresenterImpl
import lifecycle.LifecycleHook
import player.PaaSModel

internal class GeneralLifecycle(
    private val controller: PaaSModel,
    private val presenter: PaaSPresenterImpl,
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
        // Pausing here halts playback while the owner is only partly hidden; the full stop comes
        // at onStop.
        controller.pausePlayback()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        controller.attach()
        presenter.startCasting()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        Log.isLoggable("PartyBoy", Log.DEBUG)
        // Pairs with the attach in onStart, so each stop-start cycle attaches again.
        controller.detachListeners()
        controller.stopPlayback()
        presenter.stopCasting()
    }
}
