/*
 * Follows a campaign page's review link from the WebView into the app. After the splash start,
 * CampaignWebActivity is opened for campaign 1 and its WebViewClient is handed the link as a
 * main-frame request. The test then waits for ApiStandIn to receive a recommend log and checks its
 * single payload entry. Last, it reads SettingRepository to see that a review request was
 * recorded.
 */
package com.au.lorsanix.campaign

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import app.repository.SettingRepository
import com.au.lorsanix.ui.splash.SplashActivity
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppRunner
import stubs.ApiStandIn

/** The campaign page's lottery result, as its page hands it to the app through the review link. */
@RunWith(RobolectricTestRunner::class)
class CampaignLotteryTest {
    /**
     * Started when the class is instantiated, which JUnit does for each test, so every test has
     * its own server.
     */
    private val server = ApiStandIn().start()

    @After
    fun stop() = server.stop()

    /**
     * A minimal request: the URL is the link under test, and the other answers describe a tapped
     * main-frame GET.
     */
    private fun link(uri: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(uri)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun aLotteryResultReachesTheLogHostThroughTheWorkerAndItsReviewLinkAsksForAReview() {
        val app = RuntimeEnvironment.getApplication()
        // The start syncs the campaigns and the allowed domains.
        AppRunner.returningUser()
        AppRunner.run(Intent(app, SplashActivity::class.java).setAction(Intent.ACTION_MAIN))
        // The second argument to run is the time, in seconds, given to the page to load.
        val page = AppRunner.run(Intent(app, CampaignWebActivity::class.java).putExtra("CAMPAIGN_ID", 1), 1).activity as CampaignWebActivity
        val web = page.binding.webView

        // True means the client handled the link itself instead of letting the WebView load it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link("aeonch-app://web/review?prize=A&review=1")))

        // The log goes out from a worker, so the test waits for it rather than checking at once.
        assertTrue(AppRunner.waitFor { server.recommendLogs.isNotEmpty() })
        val sent = JsonParser.parseString(server.recommendLogs.single()).asJsonObject.getAsJsonArray("payload").single().asJsonObject
        assertEquals("incentive", sent.get("action").asString)
        // content_id in the log is the campaign id 1 the page was opened with.
        assertEquals(1, sent.getAsJsonObject("operation_data").get("content_id").asInt)
        assertNotNull(SettingRepository().lastRequestReviewDate)
    }
}
