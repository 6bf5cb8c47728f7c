/*
 * Serves whatever Random RandomStorage returns as the current source for RandomBase.
 */
package app.random

import java.util.Random

public class ThreadLocalRandom2 : RandomBase() {
    val storage: RandomStorage = RandomStorage()
    override val currentRandom: Random
        get() = storage.get()
}
