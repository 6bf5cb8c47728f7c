/*
 * Coroutine that wakes one given thread when it completes, so that thread can park until the
 * result is ready. The two true flags set up the parent job link and start it active.
 */
package app.concurrent

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
internal class BlockingEventLoopContext<T>(context: CoroutineContext, private val thread: Thread, private val eventLoop: CoroutineDispatcher) : AbstractCoroutine<T>(context, true, true) {
    // Wakes the blocked thread when resumed from another thread.
    override fun afterCompletion(state: Any?) {
        val currentThread = Thread.currentThread()
        // When completion runs on the stored thread itself, that thread is not parked, so no
        // unpark is issued.
        if (currentThread != thread) {
            LockSupport.unpark(thread)
        }
    }
}
