/*
 * Runs the launcher's channel screen over a rewritten copy of the API data and checks its pages.
 * ChannelScreenBase copies the data, drops the 1004 manifest and substitutes the first channel's
 * content entry. It then runs the app from SplashActivity until some PlayerView reports
 * STATE_READY. ChannelPlaybackTest checks a failed page, paging to a playing one and the
 * full-screen toggle; ChannelPageEventsTest checks the paused preload, the restart at the end, the
 * detail panel and badges. find walks the view tree and idle advances the main looper after each
 * interaction.
 */
package com.au.lorsanix.ui.channel

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.player.controls2.VideoControlPanel
import com.au.aeonch.R
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.ui.splash.SplashActivity
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppRunner
import stubs.ApiStandIn
import java.io.File
import java.time.Duration

/** The channel page as the app opens it from the launcher, playing our own contents' DASH manifests. */
abstract class ChannelScreenBase {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: ApiStandIn

    @After
    fun stop() = server.stop()

    /**
     * Depth-first search that returns matches in child order; it stops descending at a match, so
     * views of the same type nested inside a match are not returned.
     */
    fun <T : View> find(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it), type) }
        else -> emptyList()
    }

    /**
     * Twenty rounds of 100 ms of looper time, two seconds in all, each followed by a 20 ms real
     * sleep so work on other threads can post back before the next round.
     */
    fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    /** The launcher's channel screen, once a player is ready, with the first channel holding [contents]; 1004 has no manifest. */
    fun channelScreen(contents: String, channelsFromServer: (String) -> String = { it }): MainActivity {
        val data = folder.newFolder("api")
        File("stubs/data/api").copyRecursively(data, overwrite = true)
        // Deleting this folder is what makes content 1004 fail to load.
        File(data, "video/1004").deleteRecursively()
        val channels = File(data, "organization/channel.json")
        // The replace target must match channel.json's text exactly, or the contents argument has
        // no effect; channelsFromServer then gets the replaced text.
        channels.writeText(channelsFromServer(channels.readText().replace("""{"content_id": 1005, "order": 1, "random": false, "leadTateFlg": true}""", contents)))
        server = ApiStandIn(data).start()
        val app = RuntimeEnvironment.getApplication()
        AppRunner.returningUser()
        val toMain = AppRunner.run(Intent(app, SplashActivity::class.java).setAction(Intent.ACTION_MAIN)).next!!
        // True once any PlayerView under the given view has a player in STATE_READY.
        val ready = { v: View -> find(v, PlayerView::class.java).any { it.player?.playbackState == Player.STATE_READY } }
        // Runs the main screen until the ready check holds on its window's decor view.
        return AppRunner.run(toMain) { ready(it.window.decorView) }.activity as MainActivity
    }
}

@RunWith(RobolectricTestRunner::class)
class ChannelPlaybackTest : ChannelScreenBase() {
    @Test
    fun aChannelPageAfterAFailedOnePlaysItsManifestAndGoesFullScreen() {
        // The first channel holds 1004, whose manifest this copy of the data lacks, then 1003 (horizontal).
        val activity = channelScreen("""{"content_id": 1004, "order": 1}, {"content_id": 1003, "order": 2}""")

        // currentChannelFragment holds the pages, and its currentFragment is the page shown now.
        val channel = activity.getMainFragment().currentChannelFragment()!!
        val failed = channel.currentFragment!!
        assertEquals(1004, failed.contentInfo!!.content.item.contentId)
        // The failed page's PlayerView never gets a player.
        assertNull(find(failed.binding.hKksView, PlayerView::class.java).single().player)

        // false skips the smooth scroll so the page changes at once; idle then lets the new page
        // start.
        channel.binding.viewpager2.setCurrentItem(channel.binding.viewpager2.currentItem + 1, false)
        idle()
        val page = channel.currentFragment!!
        assertEquals(1003, page.contentInfo!!.content.item.contentId)
        assertTrue(find(page.binding.hKksView, VideoControlPanel::class.java).single().isShown)
        assertEquals(Player.STATE_READY, find(page.binding.hKksView, PlayerView::class.java).single().player?.playbackState)

        val fullScreen = activity.findViewById<View>(R.id.screenSize)
        fullScreen.performClick()
        idle()
        // The first click enters full screen and asks for user landscape; the second returns to
        // portrait.
        assertTrue(page.viewModel.isFullScreenUseCase)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.requestedOrientation)
        fullScreen.performClick()
        idle()
        assertFalse(page.viewModel.isFullScreenUseCase)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }
}

/** The pages' ready and end events and the detail panel. A class of its own: the failed page above keeps showing its error dialog in the process. */
@RunWith(RobolectricTestRunner::class)
class ChannelPageEventsTest : ChannelScreenBase() {
    @Test
    fun theNextPageWaitsPausedAndTheCurrentOneStartsAgainAtItsEnd() {
        val channel = channelScreen("""{"content_id": 1002, "order": 1}, {"content_id": 1003, "order": 2}""")
            .getMainFragment().currentChannelFragment()!!
        // Each page holds exactly one PlayerView with a player, or single() fails.
        val player = { page: ChannelItemFragment -> find(page.requireView(), PlayerView::class.java).mapNotNull { it.player }.single() }
        val states = mutableListOf<Int>()
        player(channel.currentFragment!!).addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) { states += state }
        })
        // The adapter is asked for the page after the current one, which must already exist to be
        // prepared.
        val next = (channel.binding.viewpager2.adapter as ChannelFragment.ChannelPagerAdapter).getFragmentAt(channel.currentPosition + 1) as ChannelItemFragment
        assertTrue(AppRunner.waitFor(10) { player(next).playbackState == Player.STATE_READY })
        // Ready but with playWhenReady false: the next page is prepared and kept paused.
        assertFalse(player(next).playWhenReady)
        // States are recorded from the start, and the check needs an ENDED followed later by
        // READY, which is the current page starting again after its end.
        assertTrue(AppRunner.waitFor(20) { states.indexOf(Player.STATE_ENDED).let { it >= 0 && Player.STATE_READY in states.drop(it) } })
    }

    @Test
    fun theDescriptionOpensTheDetailPanelOfTheContentShown() {
        val activity = channelScreen("""{"content_id": 1002, "order": 1}""")
        val page = activity.getMainFragment().currentChannelFragment()!!.currentFragment!!
        page.binding.description.performClick()
        idle()
        val panel = activity.findViewById<View>(R.id.detailFragment)
        assertTrue(panel.isShown)
        // The panel's title must be the name of the content on the page that was clicked.
        assertEquals(page.contentInfo!!.content.item.name, panel.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun aChannelThatTheServerBadgesKeepsItsBadgeUntilItIsViewed() {
        // Both channels come badged: the first is viewed at start, the second not yet.
        channelScreen("""{"content_id": 1002, "order": 1}""") { it.replace(""""badged": false""", """"badged": true""") }
        // Only the channel viewed at start loses its badge, so the list reads false, then true.
        assertEquals(listOf(false, true), Lorsanix.channelStatus.hPosDetail.map { it.badged })
    }
}
