package com.au.lorsanix.ui

import android.content.Intent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.au.lorsanix.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppRunner
import stubs.ApiStandIn

/** A subscriber's home, opened through the app's own screens. */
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
        val toHome = AppRunner.run(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).setAction(Intent.ACTION_MAIN)).next!!
        return AppRunner.run(toHome, seconds = 2)
    }

    @Test
    fun homeListsAShelf() {
        val home = home()
        assertTrue(home.text, home.text.contains("Courses") && home.text.contains("Guitar for beginners"))
    }
}
