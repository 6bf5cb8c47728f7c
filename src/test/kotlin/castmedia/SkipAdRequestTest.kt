/*
 * Checks that SkipAdRequest, run through CastChannel.execute, sends one SKIP_AD message over
 * ControlChannel, and only when a media session status is known. The ControlChannel lambda records
 * each request id and message text in sent, so the tests read what would go out.
 */
package castmedia

import com.google.android.gms.cast.CastStatusCodes
import control.ControlChannel
import mediainfo.StatusInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SkipAdRequestTest {

    private val sent = mutableListOf<Pair<Long, String>>()
    private val control = ControlChannel { id, message -> sent += id to message }
    private val channel = CastChannel(control, null)

    @Test
    fun sendsSkipAdForTheCurrentMediaSession() {
        // Session id 7 must come back as mediaSessionId in the message.
        control.status = StatusInfo(7)
        val request = SkipAdRequest(channel)
        CastChannel.execute(request)

        assertEquals(1, sent.size)
        val (id, text) = sent[0]
        val message = JSONObject(text)
        assertEquals("SKIP_AD", message.getString("type"))
        // The message carries the same request id it was sent under.
        assertEquals(id, message.getLong("requestId"))
        assertEquals(7L, message.getLong("mediaSessionId"))
        // The reply to this request id is routed to the request's callback.
        assertEquals(id, control.skipAdTracker.requestId)
        // The status stays null after a send, unlike the failure case, where it is set at once.
        assertNull(request.status)
    }

    @Test
    fun withoutAMediaSessionNothingIsSentAndTheRequestFails() {
        // No status is set on control, so there is no session to address.
        val request = SkipAdRequest(channel)
        CastChannel.execute(request)

        assertTrue(sent.isEmpty())
        assertEquals(CastStatusCodes.FAILED, request.status!!.statusCode)
    }
}
