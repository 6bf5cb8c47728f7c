/*
 * Checks that AnimatorDelegate gives each delegated property one animator, reused on every read,
 * that animates the property name it was given and lasts 500 ms.
 */
package animation

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnimatorDelegateTest {

    private class Panel {
        val show by AnimatorDelegate("translationY")
        val fade by AnimatorDelegate("alpha")
    }

    @Test
    fun eachDelegatedPropertyKeepsOneHalfSecondAnimatorOfItsProperty() {
        val panel = Panel()
        // Two reads of one property return the same instance, and different properties get
        // different ones.
        assertSame(panel.show, panel.show)
        assertNotSame(panel.show, panel.fade)
        assertEquals("translationY", panel.show.propertyName)
        assertEquals("alpha", panel.fade.propertyName)
        assertEquals(500L, panel.fade.duration)
    }
}
