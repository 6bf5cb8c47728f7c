/*
 * A shared singleton Function0 whose invoke returns immediately with no effect.
 */
package player

internal object NoOpAction : Function0<Unit> {
    override fun invoke() { /* no-op */
    }
}
