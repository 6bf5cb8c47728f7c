/*
 * Ties a player session to a lifecycle owner that may keep playing in the background. Creation
 * registers the listener, attaches and starts casting, and destruction pauses, detaches, stops and
 * ends the session. onStop clears the view's player and posts MSG_STOP on a main-looper handler
 * after 500 ms. onStart removes that message, so a quick restart skips it; it also stops the
 * foreground service for VideosPremium and gives the player back to the view once a manifest is
 * loaded. HandlerCallback receives this object for the handler's messages.
 */
package com.pritatia.android.paas.internal.mobile.service.lifecycle

import android.os.Handler
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.pritatia.android.paas.internal.mobile.service.PaaSPresenterImpl
import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.PaaSContract
import handlers.HandlerCallback
import lifecycle.LifecycleHook
import player.PaaSModel

internal class BackgroundPlayLifecycle(
    private val controller: PaaSModel,
    private val presenter: PaaSPresenterImpl,
    private val view: PaaSContract.View
) : LifecycleHook {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        controller.registerPlayerListener()
        controller.attach()
        presenter.startCasting()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        controller.pausePlayback()
        // Drops a pending MSG_STOP so the delayed step cannot start the service or pause playback
        // after teardown has begun.
        handler.removeMessages(MSG_STOP)
        Log.isLoggable("PartyBoy", Log.DEBUG)
        controller.detachListeners()
        controller.stopPlayback()
        presenter.stopCasting()
        controller.endSession()
    }

    /**
     * Built on view.context's main looper, so MSG_STOP is handled on the main thread.
     */
    private val handler = Handler(view.context.mainLooper, HandlerCallback(this))

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        // Example: onStop followed by onStart 200 ms later removes MSG_STOP, so playback is
        // neither paused nor moved into the service.
        handler.removeMessages(MSG_STOP)
        if (controller.parameters.contentType == ContentType.VideosPremium) {
            controller.context.stopService(controller.serviceIntent)
        }
        // The player goes back to the view only once it has a manifest.
        if (controller.player.player.currentManifest != null) {
            view.setPlayer(controller.player.player)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        Log.isLoggable("PartyBoy", Log.DEBUG)
        // The view lets go of the player at once. MSG_STOP follows 500 ms later, unless
        // onStart or onDestroy removes it first.
        view.setPlayer(null)
        handler.sendMessageDelayed(handler.obtainMessage(MSG_STOP), 500)
    }

    /**
     * MSG_STOP, 500 ms after onStop: VideosPremium keeps playing behind the foreground service that
     * onStart stops again; other content pauses.
     */
    internal fun onStopDelayed() {
        if (controller.parameters.contentType == ContentType.VideosPremium) {
            ContextCompat.startForegroundService(controller.context, controller.serviceIntent)
        } else {
            controller.pausePlayback()
        }
    }

    internal companion object {
        const val MSG_STOP = 1
    }
}
