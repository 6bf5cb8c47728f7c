/*
 * Checks that SnapbackRunnable reports the end of an ad once the player's position comes close
 * enough to the end, and reports it only once. The test drives Robolectric's main looper by hand.
 * The player stays at whatever position the test sets, so each poll sees exactly that position.
 */
package ads.mediatailor

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.HashMap

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SnapbackRunnableTest {

    /** A player that only reports the position the test sets. */
    private class PositionPlayer(var positionMs: Long) : VideoStreamPlayer {
        override fun getContentProgress() = VideoProgressUpdate(positionMs, 60_000L)
        override fun loadUrl(url: String, subtitles: List<HashMap<String, String>>?) {}
        override fun addCallback(callback: VideoStreamPlayer.VideoStreamPlayerCallback?) {}
        override fun removeCallback(callback: VideoStreamPlayer.VideoStreamPlayerCallback?) {}
        override fun onAdBreakStarted() {}
        override fun onAdBreakEnded() {}
        override fun onAdPeriodStarted() {}
        override fun onAdPeriodEnded() {}
        override fun seek(timeMs: Long) {}
        override fun pause() {}
        override fun resume() {}
        override fun getVolume() = 100
    }

    /**
     * The scope is cancelled after each test so that work started in it does not run on into the
     * next test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun adEndIsReportedOnceThePlayerIsWithin200MsOfIt() {
        val player = PositionPlayer(positionMs = 29_000L)
        var ended = 0
        // The ad ends at 30,000 ms. The callback only counts how often the end is reported.
        SnapbackRunnable(30_000L, player, scope, Handler(Looper.getMainLooper())) { ended++ }.run()
        val mainLooper = shadowOf(Looper.getMainLooper())

        // Running what is due now, at 29,000 ms and 1,000 ms short of the end, must not end the
        // ad.
        mainLooper.idle()
        assertEquals(0, ended)

        // 29.85 s is 150 ms short of the end: the next poll, 100 ms later, ends the ad.
        player.positionMs = 29_850L
        mainLooper.idleFor(Duration.ofMillis(100))
        assertEquals(1, ended)

        // A further second of polls must not report the end again.
        mainLooper.idleFor(Duration.ofSeconds(1))
        assertEquals(1, ended)
    }
}
