/*
 * Checks that ErrorMessage.format puts the code in parentheses straight after the resolved string
 * resource, with no space between them: the app_name text followed by (2001).
 */
package app.errors

import android.app.Application
import com.au.aeonch.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorMessageTest {

    @Test
    fun playerErrorTextIsTheMessageFollowedByTheCodeInParentheses() {
        val message = ErrorMessage("playback", 2001, R.string.app_name)
        assertEquals("Lorsanix(2001)", message.format(RuntimeEnvironment.getApplication()))
    }
}
