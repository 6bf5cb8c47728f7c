package start

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkManager
import app.repository.DBRepository
import app.repository.SettingRepository
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.deeplink.DeepLinkActivity
import com.au.lorsanix.ui.HomeActivity
import com.au.lorsanix.ui.channel.MainActivity
import com.au.lorsanix.ui.splash.SplashActivity
import com.au.lorsanix.ui.tutorial.TutorialActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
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
import stubs.ApiStandIn
import java.io.File

/** The launcher as the app starts it: the application, its lifecycle owner, billing and the splash screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * JUnit deletes this folder after each test, so each copy made by data() belongs to one test.
     */
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: ApiStandIn

    @Before
    fun returningUser() = AppRunner.returningUser()

    @After
    fun stop() {
        server.stop()
        // OWNED is static, so without this a purchase added by one test would still be owned in
        // the next.
        BillingClient.OWNED.clear()
    }

    private fun launch() = AppRunner.run(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).setAction(Intent.ACTION_MAIN))

    /** The stand-in's data, copied for a test to change. */
    private fun data() = folder.newFolder("api").also { File("stubs/data/api").copyRecursively(it, overwrite = true) }

    @Test
    fun unpaidStartSyncsTheServerDataAndRoutesToTheChannels() {
        server = ApiStandIn().start()
        val outcome = launch()

        assertEquals(MainActivity::class.java.name, outcome.next?.component?.className)
        val synced = runBlocking { DBRepository().getContent(1002, true) }!!
        assertEquals("Quick pasta dinner (new edit)", synced.item.name)
        assertFalse(Lorsanix.subscriptionActive)
    }

    @Test
    fun theStartInitializesWorkManagerFromTheManifest() {
        server = ApiStandIn().start()
        launch()

        // getInstance throws while WorkManager is not initialized.
        WorkManager.getInstance(RuntimeEnvironment.getApplication())
    }

    @Test
    fun aSubscriptionFromTheStoreRoutesToHome() {
        server = ApiStandIn().start()
        // In the stub Purchase, state 0 maps to PURCHASED. With no productType the purchase counts
        // as "subs", so it matches a query for SUBS.
        BillingClient.OWNED += Purchase("""{"productId":"aeon_subscription_01","purchaseToken":"t1","purchaseState":0,"acknowledged":true}""", "")
        val outcome = launch()

        assertTrue(Lorsanix.subscriptionActive)
        assertEquals(HomeActivity::class.java.name, outcome.next?.component?.className)
    }

    @Test
    fun aPendingSubscriptionOrAnotherProductLeavesTheUserUnpaid() {
        server = ApiStandIn().start()
        BillingClient.OWNED += Purchase("""{"productId":"other_product","purchaseToken":"t0","purchaseState":0,"acknowledged":true}""", "")
        // State 4 maps to PENDING, and the purchased entry above has another product id, so
        // neither counts as the subscription.
        BillingClient.OWNED += Purchase("""{"productId":"aeon_subscription_01","purchaseToken":"t1","purchaseState":4}""", "")
        val outcome = launch()

        assertFalse(Lorsanix.subscriptionActive)
        assertEquals(MainActivity::class.java.name, outcome.next?.component?.className)
    }

    @Test
    fun theStartAcknowledgesTheSubscription() {
        server = ApiStandIn().start()
        // There is no acknowledged key, so isAcknowledged stays false until the start acknowledges
        // token t1 and the stub sets the key.
        BillingClient.OWNED += Purchase("""{"productId":"aeon_subscription_01","purchaseToken":"t1","purchaseState":0}""", "")
        launch()

        // single() also fails unless OWNED holds exactly one purchase.
        assertTrue(BillingClient.OWNED.single().isAcknowledged)
    }

    @Test
    fun aVersionFileThatForcesAnUpdateShowsTheUpdateDialogInstead() {
        val data = data()
        val version = File(data, "version/version.json")
        // The replace needs the exact text, spacing included. If the file's text differs, nothing
        // changes and the update is not forced.
        version.writeText(version.readText().replace("\"forceVersion\": \"1.0.0\"", "\"forceVersion\": \"9.0.0\""))
        server = ApiStandIn(data).start()
        val outcome = launch()

        assertNull(outcome.next)
        assertTrue(outcome.text, outcome.text.contains("Please update the app to go on."))
    }

    @Test
    fun aNewerVersionIsOfferedWithItsStoreLinkAndItsCancelGoesOnAsAfterTheCheck() {
        val data = data()
        val version = File(data, "version/version.json")
        // Only the offered version rises and forceVersion is left as it is, so the update is
        // offered but not forced.
        version.writeText(version.readText().replace("\"version\": \"1.0.5\"", "\"version\": \"1.9.0\""))
        server = ApiStandIn(data).start()
        val offer = launch()
        assertTrue(offer.text, offer.text.contains("A new version is available."))
        (offer.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("${server.host}/web/store/index.html", AppRunner.await(offer.activity).next?.dataString)

        // On a new install, cancel goes on to the first guide.
        SettingRepository().prefs.edit().remove("KEY_GUIDE").apply()
        val cancel = launch()
        (cancel.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(TutorialActivity::class.java.name, AppRunner.await(cancel.activity).next?.component?.className)
    }

    @Test
    fun aQuestionnaireFileThatCantBeReadShowsItsMessage() {
        val data = data()
        File(data, "recommend/enquetes.json").delete()
        server = ApiStandIn(data).start()
        // The link carries its command once the data was fetched.
        launch()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("aeonch-app://open?cmd=open-enquete"))
            .setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java)
        // The link's activity only hands on an intent. Running that intent gives the screen that
        // shows the message.
        val failed = AppRunner.run(AppRunner.run(link).next!!)

        assertTrue(failed.text, failed.text.contains("(-51)"))
    }

    @Test
    fun aDeepLinkCommandGoesThroughTheSplashToItsScreen() {
        server = ApiStandIn().start()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("aeonch-app://open?cmd=open-home"))
            .setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java)
        // DeepLinkActivity does not open the screen itself. It passes the command on to
        // SplashActivity as the cmd extra.
        val toSplash = AppRunner.run(link).next!!
        assertEquals(SplashActivity::class.java.name, toSplash.component?.className)
        assertEquals("open-home", toSplash.getStringExtra("cmd"))

        assertEquals(HomeActivity::class.java.name, AppRunner.run(toSplash).next?.component?.className)
        // The second run is the same process, whose screens find billing still connected.
        assertTrue(Lorsanix.Accessors.getBillingManager().billingClient.isReady)
    }
}
