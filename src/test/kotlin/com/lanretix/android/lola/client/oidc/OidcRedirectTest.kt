/*
 * Covers the app-scheme OIDC redirect and the error mapping around it, using the OidcManager from
 * getInstance. The first test starts a login with state s1 from a plain activity and delivers the
 * redirect to CustomURLSchemeReceiveActivity. It then feeds the intent the receiver forwards into
 * OidcCustomTabsActivity through newIntent and waits until the manager has taken the code and
 * cleared the state. The second test shows that a redirect with a different state drops the
 * pending login, and that an error description can call for a retry. The third pins how
 * LOLaErrorInfo maps a server exception and formats its result message.
 */
package com.lanretix.android.lola.client.oidc

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import app.lola.error.ErrorCatalog
import app.lola.error.LOLaErrorInfo
import com.lanretix.android.lola.secure.exception.ServerException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OidcRedirectTest {

    private val manager = OidcManager.getInstance()

    /** Waits for the redirect to be handled on FinishAuthRunnable's thread. */
    private fun awaitHandled(param: OidcParam) {
        val end = System.currentTimeMillis() + 5000
        // The wait ends when the manager has replaced or dropped this param, when the code has
        // arrived, when the state has been cleared, or after five seconds; the asserts that follow
        // tell which.
        while (manager.oidcParam === param && param.code == null && param.state != null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
        }
    }

    @Test
    fun redirectToTheAppSchemeReachesTheLoginAndKeepsTheCode() {
        val caller = Robolectric.buildActivity(Activity::class.java).create().get()
        val param = manager.initOidcParam()
        param.state = "s1"
        // The forwarded intent is read from this activity's shadow below, so the receiver is
        // expected to start it through param.context.
        param.context = caller

        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse("com.au.aeonch://auidlogin?state=s1&code=c1"))
        val receiver = Robolectric.buildActivity(CustomURLSchemeReceiveActivity::class.java, redirect).setup().get()
        val forwarded = shadowOf(caller).nextStartedActivity
        assertEquals(OidcCustomTabsActivity::class.java.name, forwarded.component!!.className)
        // The receiver must finish itself once it has forwarded the redirect.
        assertTrue(receiver.isFinishing)

        // The extra gives OidcCustomTabsActivity an authentication URL to start with, and the
        // redirect is then handed to it through newIntent.
        val open = Intent().putExtra("com.lanretix.android.lola.oidcAuthenticationUrl", "http://127.0.0.1:9/authorize?")
        Robolectric.buildActivity(OidcCustomTabsActivity::class.java, open).create().newIntent(forwarded)
        awaitHandled(param)

        assertSame(param, manager.oidcParam)
        assertEquals("c1", param.code)
        // A handled redirect keeps the same param, stores the code and clears the state, and
        // clearing the state is also what ends the wait loop.
        assertNull(param.state)
    }

    @Test
    fun aRedirectWithAnotherStateDropsTheLogin() {
        manager.initOidcParam().state = "s1"
        manager.finishAuthentication(Uri.parse("com.au.aeonch://auidlogin?state=other&code=c1"))
        // A state mismatch clears the manager's param altogether, rather than only rejecting the
        // code.
        assertNull(manager.oidcParam)

        assertTrue(manager.isRetryRequired(Uri.parse("com.au.aeonch://auidlogin?error_description=HNY50001")))
    }

    @Test
    fun serverErrorsMapByCodeAndLogInstance() {
        // The same server code maps to different catalog entries depending on the second argument.
        val relogin = LOLaErrorInfo.fromException(ServerException("HNY30001", ""), "05")
        assertSame(ErrorCatalog.RELOGIN_52, relogin)
        assertSame(ErrorCatalog.SYSTEM_ERROR_02, LOLaErrorInfo.fromException(ServerException("HNY30001", ""), "02"))

        val result = relogin.toResult("02", "05")
        assertEquals(52, result.code)
        assertEquals(relogin.message + "(05)", result.message)
        // With an empty second argument, the suffix becomes the longer 020252 form instead of the
        // second argument in brackets.
        assertEquals(relogin.message + "(020252)", relogin.toResult("02", "").message)
    }
}
