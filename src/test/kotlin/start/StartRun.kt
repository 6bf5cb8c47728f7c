package start

import android.content.Intent
import android.net.Uri
import com.au.lorsanix.deeplink.DeepLinkActivity
import com.au.lorsanix.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ApiStandIn

/**
 * The start command (README): runs the app under Robolectric against the backend stand-in, from the launcher, or
 * from a deep link when -Dlorsanix.uri is given, and prints the screen shown and the next activity that it starts.
 *     mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false [-Dlorsanix.uri=aeonch-app://...]
 */
@RunWith(RobolectricTestRunner::class)
class StartRun {
    @Test
    fun start() {
        val server = ApiStandIn().start()
        try {
            val app = RuntimeEnvironment.getApplication()
            val uri = System.getProperty("lorsanix.uri")?.takeIf { it.isNotEmpty() }
            val intent = if (uri == null) {
                Intent(app, SplashActivity::class.java).setAction(Intent.ACTION_MAIN)
            } else {
                Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, DeepLinkActivity::class.java)
            }
            val outcome = AppRunner.run(intent)
            println("screen: ${outcome.activity.javaClass.name}")
            println("text: ${outcome.text}")
            val next = outcome.next
            println("next: " + (next?.let { "${it.component?.className} ${it.extras?.keySet()?.associateWith { k -> it.extras?.get(k) } ?: ""}" } ?: "none"))
        } finally {
            server.stop()
        }
    }
}
