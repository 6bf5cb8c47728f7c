package com.pritatia.android.paas.player.common.callback

import android.util.Log
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent

interface ErrorEventCallback {
    /**
     * Logs the error and returns `false` by default.
     * See [PaaSErrorEvent]
     */
    fun onPaaSError(errorEvent: PaaSErrorEvent): Boolean {
        val msg = errorEvent.toString()
        // Logged only when the PartyBoy tag is enabled at DEBUG level; otherwise the event is
        // dropped silently.
        if (Log.isLoggable("PartyBoy", Log.DEBUG)) {
            Log.e("PaaS", msg)
        }
        return false
    }
}
