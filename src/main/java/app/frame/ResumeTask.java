/*
 * A Runnable that holds a continuation (field dispatcher) and a coroutine dispatcher (field task);
 * run resumes the continuation with Unit through resumeUndispatched, which continues it on the
 * running thread instead of dispatching it again.
 */
package app.frame;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;

public final class ResumeTask implements Runnable {

    public final CancellableContinuation<Unit> dispatcher;

    public final CoroutineDispatcher task;

    public ResumeTask(
            CancellableContinuation<Unit> dispatcher,
            CoroutineDispatcher task
    ) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        Unit context = Unit.INSTANCE;
        dispatcher.resumeUndispatched(task, context);
    }
}
