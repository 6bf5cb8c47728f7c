package app.broadcast

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.PaaSParameter
import com.pritatia.android.paas.player.mobile.PaaSView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiStandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PaaSPlayerProviderTest {
    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    @Test
    fun theClientsHostTakesThePlaybackCallsAndALoadAfterAFailedOneStillRuns() {
        // The backend stand-in has no playback API: the content call is answered 404, a failure that the use case
        // posts and throws.
        val server = ApiStandIn().start()
        try {
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
            val parameter = PaaSParameter(server.host + "/paas", "access-1", "device-1", "v1", ContentType.Videos)
            val player = PaaSView(activity).setup(parameter, null).controller
            player.load()
            idle()
            player.load()
            idle()
            assertEquals(listOf("GET /paas/videos/v1", "GET /paas/videos/v1"), server.requests.toList())
        } finally {
            server.stop()
        }
    }
}
