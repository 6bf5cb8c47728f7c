/*
 * Defines a random source contract and derives a bounded-range draw from it. The nested Default
 * forwards each of its calls to the platform-supplied Implementation instance.
 */
package app.random

import platform.PlatformImplementations
import java.io.Serializable

public abstract class PlatformRandom {
    abstract public fun nextBits(bitCount: Int): Int

    abstract public fun nextInt(): Int

    abstract public fun nextIntUntil(until: Int): Int

    public open fun nextIntRange(from: Int, until: Int): Int {
        require(until > from) { "Random range is empty: [$from, $until)." }

        val range = until - from
        if (range > 0 || range == Int.MIN_VALUE) {
            // A power-of-two range uses exactly that many bits: [0, 8) has range 8, so
            // nextBits(3). From Int.MIN_VALUE to 0 the range overflows to Int.MIN_VALUE, which
            // passes this test and draws nextBits(31).
            if (((-range) and range) == range) { // range is a power of two
                return nextBits(31 - range.countLeadingZeroBits()) + from
            } else {
                var n: Int
                var bits: Int
                do {
                    // Non-negative 31-bit draws in the final partial block make the sum overflow
                    // and are redrawn, so each remainder is equally likely.
                    bits = nextInt().ushr(1)
                    n = bits % range
                } while (bits - n + (range - 1) < 0) // avoid overflow
                return n + from
            }
        } else {
            // A range too wide for Int rejects raw draws until one lands inside.
            while (true) {
                val rnd = nextInt()
                if (rnd in from until until) return rnd
            }
        }
    }

    public companion object {
        public val Default: PlatformRandom = Default()
        public val Implementation: PlatformRandom = PlatformImplementations.instance.defaultPlatformRandom()
    }

    public class Default : PlatformRandom(), Serializable {
        override fun nextBits(bitCount: Int): Int = Implementation.nextBits(bitCount)

        override fun nextInt(): Int = Implementation.nextInt()

        override fun nextIntUntil(until: Int): Int = Implementation.nextIntUntil(until)

        override fun nextIntRange(from: Int, until: Int): Int =
            Implementation.nextIntRange(from, until)
    }
}
