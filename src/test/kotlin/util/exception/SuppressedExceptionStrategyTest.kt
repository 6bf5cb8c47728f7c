/*
 * Checks that SuppressedExceptionStrategy.suppress(cause, second) adds second to cause's
 * suppressed exceptions as their only entry.
 */
package util.exception

import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SuppressedExceptionStrategyTest {

    @Test
    fun attachesTheExceptionToItsCause() {
        val cause = IllegalStateException("cause")
        val second = RuntimeException("second")
        SuppressedExceptionStrategy().suppress(cause, second)
        assertArrayEquals(arrayOf<Throwable>(second), cause.suppressed)
    }
}
