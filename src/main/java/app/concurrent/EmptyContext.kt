/*
 * Singleton context element whose key is itself. A context holding it has exactly this one entry,
 * and each override except key forwards to the interface defaults.
 */
package app.concurrent

import kotlin.coroutines.CoroutineContext

// Context element that serves as its own key.
object EmptyContext : CoroutineContext.Element, CoroutineContext.Key<EmptyContext> {
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = operation(initial, this)

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = super.get(key)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = super.minusKey(key)

    /**
     * Returning this lets get(EmptyContext) find the object.
     */
    override val key: CoroutineContext.Key<*>
        get() = this

    override fun plus(context: CoroutineContext): CoroutineContext = super.plus(context)
}
