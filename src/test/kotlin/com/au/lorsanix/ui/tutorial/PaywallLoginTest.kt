/*
 * Checks the channel paywall of TutorialActivity for an unpaid user, with a local ApiStandIn
 * server acting as the login host. The test launches the activity and checks the login button's
 * label and that both buttons were laid out with a height. It then taps login once per page of the
 * channel guide, with a second of looper time before each tap. Finally it polls for the next
 * started activity and checks that it is the OIDC web page, that its start URL points at the
 * server's authorize path with an S256 code challenge, and that no one is logged in.
 */
package com.au.lorsanix.ui.tutorial

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.login.LolaLoginHelper
import com.au.aeonch.R
import com.au.lorsanix.model.GuideSetting
import com.lanretix.android.lola.client.oidc.OidcWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppRunner
import stubs.ApiStandIn
import java.time.Duration

/** The channel paywall (TutorialActivity) as an unpaid user sees it: its buttons and its login. */
@RunWith(RobolectricTestRunner::class)
class PaywallLoginTest {
    private val server = ApiStandIn().start()

    @After
    fun stop() = server.stop()

    @Test
    fun aLoginTapOpensTheOidcPageWithABuiltAuthorizationUrlAndSignsNoOneIn() {
        val app = RuntimeEnvironment.getApplication()
        val paywall = AppRunner.run(Intent(app, TutorialActivity::class.java).putExtra("TYPE", GuideSetting.Type.Channel), 2).activity
        val login = paywall.findViewById<TextView>(R.id.tutorialLoginButtonNext)
        assertEquals("au IDでログイン", login.text)
        // A height above zero shows that both buttons were measured and laid out, not merely
        // present in the layout.
        assertTrue(login.height > 0 && paywall.findViewById<View>(R.id.tutorialLoginButtonPurchased).height > 0)

        // The button turns the guide's pages, then logs in on the last one.
        repeat(GuideSetting.Type.Channel.list.size) {
            // Idling the main looper for a second lets pending work finish before each tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            login.performClick()
        }
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the loop keeps the first non-null
        // intent it sees.
        AppRunner.waitFor { next = shadowOf(app).nextStartedActivity; next != null }

        assertEquals(OidcWebViewActivity::class.java.name, next?.component?.className)
        val url = next!!.getStringExtra("com.lanretix.android.lola.oidcWebViewStartUrl")!!
        // The URL is also passed as the assertion message, so a failure prints it in full.
        assertTrue(url, url.startsWith("${server.host}/lola/release/authorize?&response_type=code&client_id=local-lola-client&"))
        assertTrue(url, url.contains("&code_challenge_method=S256&"))
        // Opening the login page must not, by itself, leave a logged-in state.
        assertFalse(LolaLoginHelper.getInstance().refreshLoggedState())
    }
}
