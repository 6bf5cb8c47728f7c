/*
 * Posts analytics events on EventBus and checks what reaches Firebase Analytics, both as event
 * parameters and as user properties, and what the backend receives as a video log.
 */
package app.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppRunner
import stubs.ApiStandIn

/** The app's own start (Lorsanix.onCreate) registers the Firebase tracker; events are posted as the screens post them. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackingTest {
    private val firebase get() = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication())

    /**
     * Returns the parameters of the most recent event with that name, and throws if no such event
     * was logged or its parameters are null.
     */
    private fun logged(name: String) = firebase.events.last { it.first == name }.second!!

    @Test
    fun screenAndTapEventsReachFirebaseWithTheirParameters() {
        // As ContentsListFragment posts its screen view and the map's register dialog its button tap.
        EventBus.getInstance().post(ListScreenView("Favorites"))
        EventBus.getInstance().post(MapButtonTapEvent("地図に戻る"))

        val screen = logged("screen_view_custom")
        // The list name is prefixed with the list screen's fixed name. The ontime parameter only
        // has to be present.
        assertEquals("一覧｜Favorites", screen.getString("screen_name"))
        assertNotNull(screen.getString("ontime"))
        val tap = logged("map_tap")
        assertEquals("5Gマップ", tap.getString("screen_name"))
        assertEquals("地図に戻る", tap.getString("btn_name"))
    }

    @Test
    fun searchFrameNameIsCutTo100CharactersAndStatusBecomesAUserProperty() {
        EventBus.getInstance().post(SearchContentTap(true, "x".repeat(150), 2, null))
        val tap = logged("search_content_tap")
        // A frame name of 150 characters is logged at a length of 100.
        assertEquals(100, tap.getString("frame_name")!!.length)
        assertEquals("検索結果", tap.getString("screen_name"))

        // A status tracker sets a user property and logs no event.
        val before = firebase.events.size
        // A true status sets subscription_status to is_member.
        EventBus.getInstance().post(SubscriptionStatusTracker(true))
        assertEquals(before, firebase.events.size)
        assertEquals("is_member", firebase.userProperties["subscription_status"])
    }

    @Test
    fun aScreenViewReachesTheBackendAsAVideoLog() {
        val server = ApiStandIn().start()
        try {
            EventBus.getInstance().post(ListScreenView("Favorites"))

            // waitFor must return true once the server has received a video log.
            assertTrue(AppRunner.waitFor { server.videoLogs.isNotEmpty() })
            // The server must get exactly one request holding exactly one log. That log carries
            // the same screen name as the Firebase event, but its operation name is screen_view
            // rather than screen_view_custom.
            val log = server.videoLogs.single().getAsJsonArray("logs").single().asJsonObject
            assertEquals("一覧｜Favorites", log.get("operationScreenName").asString)
            assertEquals("screen_view", log.get("operationName").asString)
        } finally {
            // The server is stopped even when an assertion fails, so it does not outlive the test.
            server.stop()
        }
    }
}
