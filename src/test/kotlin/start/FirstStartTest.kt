/*
 * Follows what SplashActivity starts besides the sync, each run against an ApiStandIn server. On a
 * new install it starts the first TutorialActivity guide, then PostNotificationActivity, then
 * MainActivity, and later starts go straight to MainActivity. Further tests cover the guide's next
 * button and purchased view, and deep links for the questionnaire and the campaign page. Results
 * of started activities are fed back with receiveResult, and AppRunner.await lets the splash run
 * on to its next start.
 */
package start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import androidx.viewpager2.widget.ViewPager2
import app.repository.SettingRepository
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.au.aeonch.R
import com.au.lorsanix.campaign.CampaignWebActivity
import com.au.lorsanix.deeplink.DeepLinkActivity
import com.au.lorsanix.model.GuideSetting
import com.au.lorsanix.ui.channel.MainActivity
import com.au.lorsanix.ui.postnotification.PostNotificationActivity
import com.au.lorsanix.ui.recommend.RecommendEnqueteActivity
import com.au.lorsanix.ui.splash.SplashActivity
import com.au.lorsanix.ui.splash.SplashViewModel
import com.au.lorsanix.ui.tutorial.TutorialActivity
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
import org.robolectric.shadows.ShadowSystemClock
import stubs.ApiStandIn
import java.time.Duration

/** What the splash hands on besides the sync: the first guide and permission step, the questionnaire, the track id. */
@RunWith(RobolectricTestRunner::class)
class FirstStartTest {
    private val server = ApiStandIn().start()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        server.stop()
        // Cleared so a purchase added in one test is not owned in the next.
        BillingClient.OWNED.clear()
    }

    private fun launch() = AppRunner.run(Intent(app, SplashActivity::class.java).setAction(Intent.ACTION_MAIN))

    /**
     * Builds the guide from the intent a fresh splash starts, which on a new install is the first
     * guide.
     */
    private fun firstGuide() = Robolectric.buildActivity(TutorialActivity::class.java, launch().next!!).setup()

    /**
     * Delivers a deep link to DeepLinkActivity by class; what it starts next depends on the link,
     * as the tests show.
     */
    private fun link(uri: String) = AppRunner.run(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, DeepLinkActivity::class.java))

    @Test
    fun aNewInstallShowsTheFirstGuideThenThePermissionStepAndLaterStartsSkipBoth() {
        val splash = launch()
        val guide = splash.next!!
        assertEquals(TutorialActivity::class.java.name, guide.component?.className)
        assertEquals(GuideSetting.Type.First, guide.getSerializableExtra("TYPE"))

        // The guide itself is never run; returning RESULT_OK to the splash stands for finishing
        // it.
        shadowOf(splash.activity).receiveResult(guide, Activity.RESULT_OK, Intent())
        val permission = AppRunner.await(splash.activity).next!!
        assertEquals(PostNotificationActivity::class.java.name, permission.component?.className)

        shadowOf(splash.activity).receiveResult(permission, Activity.RESULT_OK, Intent())
        assertEquals(MainActivity::class.java.name, AppRunner.await(splash.activity).next?.component?.className)
        // A further launch in the same test is expected to skip both steps.
        assertEquals(MainActivity::class.java.name, launch().next?.component?.className)
    }

    @Test
    fun theFirstGuidesNextButtonTurnsItsPages() {
        val guide = firstGuide().get()
        val pager = guide.findViewById<ViewPager2>(R.id.tutorialLoginViewpager)
        guide.findViewById<View>(R.id.tutorialLoginButtonNext).performClick()
        assertEquals(1, pager.currentItem)

        // After a swipe back, the next tap goes on from the page shown.
        pager.currentItem = 0
        // The clock moves on a second so the second tap is apart in time from the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        guide.findViewById<View>(R.id.tutorialLoginButtonNext).performClick()
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun aSubscriptionTheStoreReportsWhileTheGuideIsOpenShowsOnIt() {
        val guide = firstGuide()
        val purchase = guide.get().findViewById<View>(R.id.tutorialLoginButtonPurchased)
        assertTrue(purchase.isShown)

        // Bought in the store's own screen: the guide hears of it when it comes back.
        BillingClient.OWNED += Purchase("""{"productId":"aeon_subscription_01","purchaseToken":"t1","purchaseState":0,"acknowledged":true}""", "")
        // Pausing and resuming is how the guide hears of the purchase; waitFor keeps the looper
        // running, since the view need not be hidden yet when resume returns.
        guide.pause().resume()
        assertTrue(AppRunner.waitFor { !purchase.isShown })
    }

    @Test
    fun anEnqueteLinkShowsTheStandInsQuestionsAndStoresTheAnswer() {
        AppRunner.returningUser()
        launch()
        // The link starts the splash, and running that splash starts the questionnaire form.
        val splash = AppRunner.run(link("aeonch-app://open?cmd=open-enquete").next!!)
        val form = splash.next!!
        val enquete = Robolectric.buildActivity(RecommendEnqueteActivity::class.java, form).setup().get()
        assertEquals(listOf("Travel", "Cooking", "Fitness"), enquete.checkBoxes.map { it.text.toString() })

        // The complete button stays disabled until both an interest and the female option are
        // chosen.
        assertFalse(enquete.binding.complete.isEnabled)
        enquete.checkBoxes[1].isChecked = true
        enquete.binding.female.isChecked = true
        assertTrue(enquete.binding.complete.isEnabled)
        enquete.binding.complete.performClick()
        // The form's own result code and intent are handed back to the splash, as the system would
        // do when it finishes.
        shadowOf(splash.activity).receiveResult(form, shadowOf(enquete).resultCode, shadowOf(enquete).resultIntent)

        assertEquals(MainActivity::class.java.name, AppRunner.await(splash.activity).next?.component?.className)
        assertEquals(SplashViewModel.ResultEnquete("Cooking", null, 2), SettingRepository().loadEnqueteResult())
    }

    @Test
    fun theCampaignCookieCarriesTheTrackIdFromTheStandIn() {
        AppRunner.returningUser()
        launch()
        // The track id the splash stored during this launch; the campaign cookie must carry the
        // same value.
        val trackId = SettingRepository().getTrackId()!!
        val campaign = link("aeonch-app://open?cmd=open-campaign&campaign-id=1").next!!
        assertEquals(CampaignWebActivity::class.java.name, campaign.component?.className)
        // Setting up the activity is what writes the cookies read below.
        Robolectric.buildActivity(CampaignWebActivity::class.java, campaign).setup()

        // The cookies are Secure, so the cookie store hands them out for the https form of the page.
        val cookies = CookieManager.getInstance().getCookie("${server.host}/web/campaign/index.html".replace("http:", "https:"))
        assertTrue(cookies, cookies.contains("X-TRACK-ID=$trackId"))
    }
}
