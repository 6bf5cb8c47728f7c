/*
 * Opens the app as a returning subscriber and walks from home to a course detail and its first
 * lesson's player page. home() adds an owned, acknowledged subscription purchase to
 * BillingClient.OWNED, starts at SplashActivity and runs the home intent for two seconds. stop()
 * clears OWNED so the next test starts without the purchase. nextScreen drains the main looper
 * until the application records a started activity.
 */
package com.au.lorsanix.ui

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.au.aeonch.R
import com.au.lorsanix.ui.channel.SingleChannelFragment
import com.au.lorsanix.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppRunner
import stubs.ApiStandIn

/** A subscriber's home, its course and a lesson, opened through the app's own screens. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val server = ApiStandIn().start()

    @After
    fun stop() {
        server.stop()
        BillingClient.OWNED.clear()
    }

    private fun home(): AppRunner.Outcome {
        BillingClient.OWNED += Purchase("""{"productId":"aeon_subscription_01","purchaseToken":"t1","purchaseState":0,"acknowledged":true}""", "")
        AppRunner.returningUser()
        val toHome = AppRunner.run(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).setAction(Intent.ACTION_MAIN)).next!!
        return AppRunner.run(toHome, seconds = 2)
    }

    @Test
    fun homeListsAShelf() {
        val home = home()
        // home.text is also the failure message, so a miss shows what home held.
        assertTrue(home.text, home.text.contains("Courses") && home.text.contains("Guitar for beginners"))
    }

    @Test
    fun aLessonOpensItsPlayerPageAndCanBeLeft() {
        // Home's recommended course opens its detail, whose first lesson opens the player page.
        val shelf = home().activity.findViewById<RecyclerView>(R.id.list)
        // Position 1 of the home list holds the course carousel, and position 0 of the carousel is
        // its first card.
        val carousel = shelf.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.recyclerView)
        carousel.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = AppRunner.run(nextScreen(), seconds = 2).activity
        // Position 1 of the detail list is the first lesson row.
        detail.findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val toPlayer = nextScreen()
        // INIT_SCREEN carries the screen CirculationActivity must open, and the player page is
        // SINGLE_CHANNEL.
        assertEquals("SINGLE_CHANNEL", toPlayer.getStringExtra(CirculationActivity.INIT_SCREEN))

        // Built directly from the captured intent so the test holds the controller and can drive
        // its lifecycle.
        val player = Robolectric.buildActivity(CirculationActivity::class.java, toPlayer).setup()
        val page = player.get().supportFragmentManager.findFragmentById(R.id.container) as SingleChannelFragment
        assertTrue(page.channelFragment.isAdded)
        // System back leaves user landscape first, and only then the screen.
        page.setScreenOrientation(11)
        player.get().onBackPressedDispatcher.onBackPressed()
        assertEquals(7, player.get().requestedOrientation)
        assertFalse(player.get().isFinishing)
        // The page's own back button then finishes the activity.
        page.binding.back.performClick()
        assertTrue(player.get().isFinishing)
        // Ends the activity's lifecycle before the test returns.
        player.pause().stop().destroy()
    }

    /** Lets the main looper run until the app starts another screen. */
    private fun nextScreen(): Intent {
        var next: Intent? = null
        // waitFor stops as soon as an intent appears; the lambda stores it because
        // nextStartedActivity removes it from the queue.
        AppRunner.waitFor { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        return next ?: throw AssertionError("no screen started")
    }
}
