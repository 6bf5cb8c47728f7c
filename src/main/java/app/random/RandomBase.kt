package app.random

import java.util.Random

/**
 * A PlatformRandom whose draws come from a java.util.Random supplied by the subclass.
 */
public abstract class RandomBase : PlatformRandom() {
    abstract val currentRandom: Random

    override fun nextBits(bitCount: Int): Int =
        currentRandom.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    override fun nextInt(): Int = currentRandom.nextInt()

    override fun nextIntUntil(until: Int): Int = currentRandom.nextInt(until)
}
