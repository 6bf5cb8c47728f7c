/*
 * Checks ThreadLocalRandom2's nextIntRange through the PlatformRandom interface. Draws must fall
 * in the half-open range from the lower bound up to, but not including, the upper bound. An empty
 * range must throw IllegalArgumentException.
 */
package app.random

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlatformRandomTest {
    private val random: PlatformRandom = ThreadLocalRandom2()

    @Test
    fun drawsStayInsideTheRange() {
        // 8 is a power of two (bit path), 7 is not (rejection path).
        repeat(200) {
            // 18 - 10 = 8 possible values, and -3 up to 4 gives 7.
            val pow2 = random.nextIntRange(10, 18)
            assertTrue(pow2 in 10 until 18)
            val other = random.nextIntRange(-3, 4)
            assertTrue(other in -3 until 4)
        }
    }

    @Test(expected = IllegalArgumentException::class)
    fun emptyRangeIsRejected() {
        // A lower bound equal to the upper bound leaves no value to draw.
        random.nextIntRange(5, 5)
    }
}
