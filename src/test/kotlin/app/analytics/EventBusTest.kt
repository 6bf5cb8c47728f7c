/*
 * Registers a tracker on the shared EventBus and checks that a posted DeepLinkMessageEvent reaches
 * it as exactly one named event with its parameters.
 */
package app.analytics

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventBusTest {
    private val received = mutableListOf<AnalyticsEvent?>()
    /**
     * Both track overloads keep only the wrapped event, so received lists every event in the order
     * it arrived.
     */
    private val tracker = object : EventTracker {
        override fun track(event: ScreenEvent) {
            received += event.event
        }

        override fun track(event: AnalyticsEvent2) {
            received += event.event
        }
    }

    @Test
    fun deepLinkMessageReachesTheTracker() {
        EventBus.getInstance().register(tracker)

        // As DeepLinkActivity posts it, for a link that names only its command and channel.
        EventBus.getInstance().post(DeepLinkMessageEvent("channel", null, "12", null, null, null, null, null))

        // The call to single and the cast both fail if anything other than exactly one named event
        // arrived.
        val event = received.single() as AnalyticsEvent.NamedEvent
        assertEquals("deep_link_message", event.name)
        assertEquals("12", event.bundle!!.getString("channel_id"))
        // An unset skip_splash is sent as the text notset rather than left out.
        assertEquals("notset", event.bundle!!.getString("skip_splash"))
    }
}
