/*
 * Checks that Home asks for a store review only once the play time stored for the period reaches
 * the minutes set in Remote Config. The test sets the Remote Config defaults and takes a returning
 * user through a deep link to Home. It then reruns Home with the stored play time first below the
 * limit and then at it. After each run, lastRequestReviewDate shows whether a request was made.
 */
package app.confirmmode

import android.content.Intent
import android.net.Uri
import app.repository.SettingRepository
import com.au.lorsanix.deeplink.DeepLinkActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppRunner
import stubs.ApiStandIn

/** The store review that Home asks for. */
@RunWith(RobolectricTestRunner::class)
class InAppReviewTest {
    private val server = ApiStandIn().start()

    @After
    fun stop() = server.stop()

    @Test
    fun homeAsksForAReviewOnceThePeriodsPlayTimeReachesTheMinutesSet() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
            mapOf("store_review_condition_flags" to 2, "store_review_period_total_play_duration_minutes" to 20))
        AppRunner.returningUser()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("aeonch-app://open?cmd=open-home"))
            .setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java)
        // The deep-link activity leads to a next screen, and that one leads to Home, so toHome is
        // the intent reached after two steps.
        val toHome = AppRunner.run(AppRunner.run(link).next!!).next!!

        // In seconds, as the channel page stores it.
        SettingRepository().savePeriodTotalPlayDuration(25)
        // 25 seconds is well under 20 minutes, so running Home leaves no review date.
        AppRunner.run(toHome, seconds = 2)
        assertNull(SettingRepository().lastRequestReviewDate)

        // 20 * 60 = 1200 seconds, exactly the 20-minute limit, which is enough for the request.
        SettingRepository().savePeriodTotalPlayDuration(20 * 60)
        AppRunner.run(toHome, seconds = 2)
        assertNotNull(SettingRepository().lastRequestReviewDate)
    }
}
