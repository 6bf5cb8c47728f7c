/*
 * Presses back on the home guide in TutorialActivity and checks that exactly one activity,
 * HomeActivity, is started in response. The first read of nextStartedActivity takes that start off
 * the queue, and the second read must find the queue empty, which would catch a second start of
 * the next screen.
 */
package com.au.lorsanix.ui.tutorial

import android.content.Intent
import com.au.lorsanix.model.GuideSetting
import com.au.lorsanix.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TutorialBackTest {
    @Test
    fun backFromAGuideStartsTheNextScreenOnce() {
        val app = RuntimeEnvironment.getApplication()
        val guide = Robolectric.buildActivity(
            TutorialActivity::class.java,
            Intent(app, TutorialActivity::class.java).putExtra("TYPE", GuideSetting.Type.Home),
        ).setup().get()
        // Back is pressed directly on the set-up activity, with no looper run in between.
        guide.onBackPressed()

        val started = shadowOf(app)
        assertEquals(HomeActivity::class.java.name, started.nextStartedActivity?.component?.className)
        assertNull(started.nextStartedActivity)
    }
}
