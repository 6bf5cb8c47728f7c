/*
 * Checks that ErrorEventCallbackImp maps a PaaSErrorEvent to an ErrorEvent, hands it to the
 * EventListener and returns the listener's Boolean answer as whether the error was handled. After
 * release, the listener is no longer called and the error is reported as not handled.
 */
package com.pritatia.blendvisionloom.player.playbackCallback

import android.app.Application
import com.pritatia.android.paas.player.common.event.error.BasicNetworkErrorType
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent
import com.pritatia.blendvisionloom.player.controller.BlendVisionPlayerController
import com.pritatia.blendvisionloom.player.error.ErrorEvent
import com.pritatia.blendvisionloom.player.eventListener.EventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorEventCallbackImpTest {

    /**
     * Records each error and returns the fixed answer given at construction, so the callback's
     * return value can be traced to the listener.
     */
    private class RecordingListener(private val answer: Boolean) : EventListener {
        val errors = mutableListOf<ErrorEvent>()
        override fun onPlayerReady(controller: BlendVisionPlayerController) {}
        override fun onError(errorEvent: ErrorEvent): Boolean {
            errors.add(errorEvent)
            return answer
        }
    }

    @Test
    fun playerErrorReachesTheLoomListenerWithItsCodeAndAnswer() {
        val listener = RecordingListener(answer = true)

        val handled = ErrorEventCallbackImp(listener)
            .onPaaSError(PaaSErrorEvent.BasicNetworkError(BasicNetworkErrorType.NETWORK_ERROR))

        assertTrue(handled)
        // BasicNetworkErrorType.NETWORK_ERROR arrives as a BasicNetworkError with code 3001 and
        // the name NETWORK_ERROR.
        assertEquals(listOf(ErrorEvent.BasicNetworkError(3001, "NETWORK_ERROR")), listener.errors)
    }

    @Test
    fun afterReleaseErrorsAreLeftUnhandled() {
        val listener = RecordingListener(answer = true)
        val callback = ErrorEventCallbackImp(listener)
        callback.release()

        // The listener would answer true, so false here can only come from the released callback
        // itself.
        assertFalse(callback.onPaaSError(PaaSErrorEvent.UndefinedError(1234)))
        assertTrue(listener.errors.isEmpty())
    }
}
