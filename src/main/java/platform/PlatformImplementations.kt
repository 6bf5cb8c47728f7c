/*
 * Each call creates a new ThreadLocalRandom2, and @JvmField exposes instance to Java as a static
 * field.
 */
package platform

import app.random.PlatformRandom
import app.random.ThreadLocalRandom2

/**
 * Supplies the platform's default random source.
 */
class PlatformImplementations {
    fun defaultPlatformRandom(): PlatformRandom = ThreadLocalRandom2()

    companion object {
        @JvmField
        val instance = PlatformImplementations()
    }
}
