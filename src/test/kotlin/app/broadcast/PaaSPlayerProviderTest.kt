/*
 * Drives the player presenter that PaaSView.setup builds against the playback API served by
 * ApiStandIn. The tests check which HTTP calls reach the server, that a load after a failed load
 * still runs, that a DAI source leaves the player ready, how the playback session is kept and
 * ended, and that menu items join the control panel. Each test gets its own server, started when
 * the test class is instantiated and stopped after the test. AppRunner.waitFor with the condition
 * { false } never succeeds early, so it simply waits out its whole limit.
 */
package app.broadcast

import androidx.appcompat.app.AppCompatActivity
import app.ads.AdsPlaybackManager
import com.pritatia.android.ottfs.player.data.KKSPlaybackState
import com.pritatia.android.paas.internal.mobile.service.PaaSPresenterImpl
import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.PaaSParameter
import com.pritatia.android.paas.player.mobile.DefaultMenuFactory
import com.pritatia.android.paas.player.mobile.PaaSView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import start.AppRunner
import stubs.ApiStandIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PaaSPlayerProviderTest {
    /**
     * The server starts at construction. JUnit builds a new instance for each test, so every test
     * gets a fresh server and an empty request log.
     */
    private val server = ApiStandIn().start()

    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun stop() = server.stop()

    /** A client's player for the video [id], on the playback API of the backend stand-in, bound to [screen] if given. */
    private fun presenter(id: String, screen: AppCompatActivity? = null, view: PaaSView? = null): PaaSPresenterImpl {
        // Without a screen, a throwaway activity hosts the view and setup gets a null lifecycle,
        // so the presenter is not tied to any screen's end.
        val activity = screen ?: Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        // The base URL points at the server's /paas path, so every playback call shows up in
        // server.requests with that prefix. The device value device-1 reappears in the session
        // paths that the tests match.
        val parameter = PaaSParameter(server.host + "/paas", "access-1", "device-1", id, ContentType.Videos)
        // A given view is reused so that the caller can still reach it afterwards. The cast
        // expects setup to return a PaaSPresenterImpl.
        return (view ?: PaaSView(activity)).setup(parameter, screen?.lifecycle) as PaaSPresenterImpl
    }

    @Test
    fun theClientsHostTakesThePlaybackCallsAndALoadAfterAFailedOneStillRuns() {
        // The playback API stand-in has no content v1: the content call is answered 404, a failure that the use case
        // posts and throws.
        val player = presenter("v1").controller
        player.load()
        // Waiting out the limit gives the failing load time to finish before the second load
        // starts.
        AppRunner.waitFor(2) { false }
        player.load()
        AppRunner.waitFor(2) { false }
        // Both loads reach the server with the same content call, so the failure of the first did
        // not block the second.
        assertEquals(listOf("GET /paas/videos/v1", "GET /paas/videos/v1"), server.requests.toList())
    }

    @Test
    fun aContentWithoutSourcesFailsAndALoadAfterItStillRuns() {
        // 1003's playback info lists no source here.
        server.stop()
        val data = folder.newFolder("api")
        // Copies the default data tree into the temporary folder, which JUnit deletes after the
        // test, so the edit below leaves stubs/data untouched.
        File("stubs/data/api").copyRecursively(data)
        File(data, "paas/sessions/videos/1003/info.json").writeText("""{"sources": []}""")
        // Given a folder, ApiStandIn serves that folder's files. This second server is stopped in
        // finally.
        val bare = ApiStandIn(data).start()
        try {
            val player = presenter("1003").controller
            player.load()
            AppRunner.waitFor(3) { false }
            player.load()
            AppRunner.waitFor(3) { false }
            // Counting info calls, instead of comparing the whole request list, checks that each
            // load got as far as the playback info, whatever other calls it made.
            assertEquals(2, bare.requests.count { it.endsWith("/playback/device-1/info") })
        } finally {
            bare.stop()
        }
    }

    @Test
    fun aDaiContentReachesThePlayerThroughTheImaAdPlayer() {
        // 1003's playback info carries a Google DAI VOD source, whose stream the IMA stand-in hands over with no ads.
        val presenter = presenter("1003")
        val model = presenter.playerState
        presenter.controller.load()
        // The result of the wait is not checked here; the READY assertion below fails if the limit
        // ran out first.
        AppRunner.waitFor(20) { model.player.player.playbackState == KKSPlaybackState.READY }
        assertTrue(model.adsManager.adPlayer is AdsPlaybackManager)
        // The player's video URL is the manifest on the same server host, reached through the
        // session info for 1003.
        assertEquals(server.host + "/video/1003/manifest.mpd", model.player.player.playerParameters.videoUrl)
        assertEquals(KKSPlaybackState.READY, model.player.player.playbackState)
        // containsAll ignores order and any extra calls, so only the presence of the session
        // start, the info call and the manifest fetch is checked.
        assertTrue(server.requests.containsAll(listOf("POST /paas/sessions/videos/1003/playback/device-1/start",
            "GET /paas/sessions/videos/1003/playback/device-1/info", "GET /video/1003/manifest.mpd")))
    }

    @Test
    fun aPlayingContentReportsItsPositionInItsSessionWhichEndsOnceWhenItsScreenGoes() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val presenter = presenter("1003", screen.get())
        presenter.controller.load()
        val session = "/paas/sessions/videos/1003/playback/device-1"
        // Position reports carry a value after position/, so the check uses contains rather than
        // endsWith.
        assertTrue(AppRunner.waitFor(20) { server.requests.any { it.contains("$session/position/") } })
        // The restart that the channel page makes after an error keeps the session going.
        presenter.release()
        presenter.restart()
        AppRunner.waitFor(2) { false }
        assertEquals(0, server.requests.count { it.endsWith("$session/end") })
        // Destroying the activity whose lifecycle was passed to setup ends the session, and
        // exactly one end call is expected, not one per release.
        screen.destroy()
        AppRunner.waitFor(3) { false }
        assertEquals(1, server.requests.count { it.endsWith("$session/end") })
    }

    @Test
    fun theSettingAndCastItemsJoinTheControlPanel() {
        val view = PaaSView(Robolectric.buildActivity(AppCompatActivity::class.java).create().get())
        presenter("1003", view = view)
        // The setting and cast items are built against the same view that the presenter was set up
        // on.
        val items = DefaultMenuFactory(view).run { listOf(createSettingMenuItem(), createCastMenuItem()) }
        view.setupMenuItems(items)
        // Each item has a parent only once setupMenuItems has attached it to the panel.
        assertTrue(items.all { it.parent != null })
    }
}
