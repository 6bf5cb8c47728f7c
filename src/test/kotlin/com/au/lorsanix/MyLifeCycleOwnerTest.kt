/*
 * Checks MyLifeCycleOwner's return-from-background rule. resumeAfter backdates pauseTime by the
 * given minutes, calls onResume and reads the next activity the application started. 29 minutes
 * starts nothing, while 30 starts SplashActivity with a task-clearing intent, so the limit is
 * reached at exactly 30.
 */
package com.au.lorsanix

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ProcessLifecycleOwner
import com.au.lorsanix.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MyLifeCycleOwnerTest {
    /** The process comes back to a screen after the given minutes in the background. */
    private fun resumeAfter(minutes: Int): Intent? {
        // A new owner on each call, so the two checks share no state.
        val owner = MyLifeCycleOwner()
        owner.currentActivity = Robolectric.buildActivity(Activity::class.java).get()
        owner.pauseTime = Calendar.getInstance().apply { add(Calendar.MINUTE, -minutes) }
        owner.onResume(ProcessLifecycleOwner.get())
        // nextStartedActivity takes the intent off Robolectric's queue, so each call sees only
        // what its own onResume started.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun thirtyMinutesInTheBackgroundRestartFromTheSplash() {
        assertNull(resumeAfter(29))

        val restart = resumeAfter(30)!!
        assertEquals(SplashActivity::class.java.name, restart.component?.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
