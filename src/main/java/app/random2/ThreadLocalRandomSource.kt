package app.random2

import app.random.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSource() {
    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun asRandom(): Random {
        // The instance belongs to the calling thread; keep it off other threads.
        return ThreadLocalRandom.current()
    }
}
