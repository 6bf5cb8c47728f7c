package app.random2

import app.random.RandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Draws random values from the calling thread's ThreadLocalRandom, so each thread uses its own
 * generator.
 */
class ThreadLocalRandomSource : RandomBase() {
    override fun nextIntRange(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override val currentRandom: Random
        get() = ThreadLocalRandom.current()
}
