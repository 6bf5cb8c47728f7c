package com.pritatia.blendvisionloom.player.playbackCallback

import com.pritatia.android.paas.player.common.callback.ErrorEventCallback
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent
import com.pritatia.blendvisionloom.player.error.ErrorEventHelper
import com.pritatia.blendvisionloom.player.eventListener.EventListener

/**
 * Hands each player error to the Loom listener as an ErrorEvent of the same code; the listener's
 * answer is returned. After release, or without a listener, errors are left unhandled (false).
 */
internal class ErrorEventCallbackImp(private var eventListener: EventListener?) : ErrorEventCallback {

    override fun onPaaSError(errorEvent: PaaSErrorEvent): Boolean {
        val event = ErrorEventHelper.INSTANCE.detectErrorType(errorEvent.errorCode)
        return eventListener?.onError(event) ?: false
    }

    fun release() {
        eventListener = null
    }
}
