package handlers

import android.os.Handler
import android.os.Message
import com.pritatia.android.paas.internal.mobile.service.lifecycle.BackgroundPlayLifecycle

/**
 * Delivers the background-play lifecycle's delayed messages: MSG_STOP runs its stop handling, and
 * other messages are not handled.
 */
internal class HandlerCallback(private val lifecycle: BackgroundPlayLifecycle) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what != BackgroundPlayLifecycle.MSG_STOP) return false
        lifecycle.onStopDelayed()
        return true
    }
}
