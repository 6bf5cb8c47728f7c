package app.concurrent

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext

internal class BlockingEventLoopContext<T>(context: CoroutineContext, private val thread: Thread, private val eventLoop: EventLoop) : BlockingContextBase<T>(context, true) {
    // Wakes the blocked thread when resumed from another thread.
    override fun dispatchResume(state: Any?) {
        val currentThread = Thread.currentThread()
        // A resume on the blocked thread itself needs no wake-up.
        if (currentThread != thread) {
            // Unparking a thread not yet parked makes its next park return at once, so no wake-up
            // is lost.
            LockSupport.unpark(thread)
        }
    }
}
