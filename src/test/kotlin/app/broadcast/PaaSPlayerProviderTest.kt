package app.broadcast

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdsPlaybackManager
import com.pritatia.android.ottfs.player.data.KKSPlaybackState
import com.pritatia.android.paas.internal.mobile.service.PaaSPresenterImpl
import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.PaaSParameter
import com.pritatia.android.paas.player.mobile.PaaSView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiStandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PaaSPlayerProviderTest {
    private fun idle(times: Int = 20, until: () -> Boolean = { false }) = repeat(times) {
        if (until()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    @Test
    fun theClientsHostTakesThePlaybackCallsAndALoadAfterAFailedOneStillRuns() {
        // The playback API stand-in has no content v1: the content call is answered 404, a failure that the use case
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

    @Test
    fun aDaiContentReachesThePlayerThroughTheImaAdPlayer() {
        // 1003's playback info carries a Google DAI VOD source, whose stream the IMA stand-in hands over with no ads.
        val server = ApiStandIn().start()
        try {
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
            val parameter = PaaSParameter(server.host + "/paas", "access-1", "device-1", "1003", ContentType.Videos)
            val presenter = PaaSView(activity).setup(parameter, null) as PaaSPresenterImpl
            val model = presenter.playerState
            presenter.controller.load()
            idle(200) { model.player.player.playbackState == KKSPlaybackState.READY }
            assertTrue(model.adsManager.adPlayer is AdsPlaybackManager)
            assertEquals(server.host + "/video/1003/manifest.mpd", model.player.player.playerParameters.videoUrl)
            assertEquals(KKSPlaybackState.READY, model.player.player.playbackState)
            assertTrue(server.requests.containsAll(listOf("POST /paas/sessions/videos/1003/playback/device-1/start",
                "GET /paas/sessions/videos/1003/playback/device-1/info", "GET /video/1003/manifest.mpd")))
        } finally {
            server.stop()
        }
    }
}
