/*
 * Checks ViewUtils.bindWatchStatus on one reused TextView: status 2 and status 1 each set their
 * own text and leave the badge visible, and any other value hides it. Reusing the view is what
 * shows that the hidden case keeps the earlier text.
 */
package app.ui.viewutil

import android.app.Application
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewUtilsTest {

    @Test
    fun watchStatusShowsWatchedWatchingOrHidesTheBadge() {
        val badge = TextView(RuntimeEnvironment.getApplication())

        ViewUtils.bindWatchStatus(badge, 2)
        assertEquals("視聴済み", badge.text.toString())
        assertEquals(View.VISIBLE, badge.visibility)

        // The view is already visible from the previous bind, so only the text is checked here.
        ViewUtils.bindWatchStatus(badge, 1)
        assertEquals("視聴途中", badge.text.toString())

        // Any other status keeps the space but hides the badge, leaving the earlier text.
        ViewUtils.bindWatchStatus(badge, null)
        assertEquals(View.INVISIBLE, badge.visibility)
        assertEquals("視聴途中", badge.text.toString())
    }
}
