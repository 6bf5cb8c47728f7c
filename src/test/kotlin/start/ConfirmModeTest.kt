/*
 * Drives confirm (preview) mode end to end against an ApiStandIn server. A preview deep link opens
 * DeepLinkPreviewActivity, whose key dialog refuses a wrong key and leaves the stored status off.
 * A status written straight into the preferences then makes the splash read the preview version
 * file at the link's URL. A status expiring today shows the expiry dialog and starts no other
 * screen. Each test begins as a returning user and clears the cached Lorsanix status afterwards.
 */
package start

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.confirmmode.ConfirmModeClickListener
import app.confirmmode.ConfirmModeHelper
import app.repository.SettingRepository
import com.au.aeonch.R
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.deeplink.DeepLinkPreviewActivity
import com.au.lorsanix.model.ConfirmModeStatus
import com.au.lorsanix.ui.splash.SplashActivity
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ApiStandIn
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Confirm (preview) mode: the preview link's key check, the preview version file, the expiry. */
@RunWith(RobolectricTestRunner::class)
class ConfirmModeTest {
    /**
     * One ApiStandIn per test instance, started on construction and stopped after each test.
     */
    private val server = ApiStandIn().start()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun returningUser() = AppRunner.returningUser()

    @After
    fun stop() {
        server.stop()
        Lorsanix.confirmModeStatus = null
    }

    private fun launch() = AppRunner.run(Intent(app, SplashActivity::class.java).setAction(Intent.ACTION_MAIN))

    /** As ChangeConfirmModeSuspend stores it once a key matched. */
    private fun enter(status: ConfirmModeStatus) {
        SettingRepository().prefs.edit().putString("KEY_CONFIRM_MODE_STATUS", Gson().toJson(status)).apply()
        // Clearing the cached status keeps a value held in memory from hiding the one just
        // written.
        Lorsanix.confirmModeStatus = null
    }

    /**
     * Formats today plus the given days as yyyyMMdd; day(1) is tomorrow, and day(0), today, is
     * expected to count as expired.
     */
    private fun day(plus: Long) = LocalDate.now().plusDays(plus).format(DateTimeFormatter.ofPattern("yyyyMMdd"))

    @Test
    fun aPreviewLinkAsksForTheKeyRefusesAWrongOneAndTheSplashReadsThePreviewVersionBehindTheCheck() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("aeonch-app://preview?cpnm=cp&did=d1&key1=sample&key2=00000000ab&key3=0"))
        // Resolving through the package manager proves the manifest routes the preview link to
        // DeepLinkPreviewActivity before it is launched by class name.
        val screen = app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(DeepLinkPreviewActivity::class.java.name, screen)
        val preview = AppRunner.run(link.setClassName(app, screen))
        val fragment = (preview.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("InputKeyDialog")
        val listener = (fragment as ConfirmModeHelper.InputKeyDialogFragment).onConfirmListener as ConfirmModeClickListener
        // The version URL is read by reflection from the dialog's listener, so the stored status
        // points at the file the link named.
        val versionUrl = ConfirmModeClickListener::class.java.getDeclaredField("versionJsonUrl").apply { isAccessible = true }.get(listener) as String
        val keyDialog = preview.dialog!!
        keyDialog.findViewById<EditText>(R.id.key).setText("wrong")
        keyDialog.findViewById<View>(R.id.positive_button).performClick()
        val refused = AppRunner.await(preview.activity)
        assertTrue(refused.text, refused.text.contains("The key could not be confirmed."))
        assertFalse(SettingRepository().getConfirmModeStatus().confirmMode)

        // Behind the check: the status that a matching key stores (no key is made here), with the link's version URL.
        enter(ConfirmModeStatus(true, versionUrl, "cp", "d1", day(1)))
        refused.dialog!!.dismiss()
        launch()
        // The publish date saved by the splash can only come from the version file that the stored
        // status pointed to.
        assertEquals("2026-04-01 00:00:00", SettingRepository().prefs.getString("KEY_PUBLISH_DATE", null))
    }

    @Test
    fun aPassedExpiryShowsTheExpiryDialog() {
        enter(ConfirmModeStatus(true, "${server.host}/api/version/version.json", "cp", "d1", day(0)))
        val outcome = launch()

        assertNull(outcome.next)
        assertTrue(outcome.text, outcome.text.contains(app.getString(R.string.confirm_mode_expire_msg)))
    }
}
