/*
 * A coroutine context element registered under the CoroutineExceptionHandler key, whose
 * handleException does nothing, so any exception routed to it through a coroutine context is
 * swallowed.
 */
package app.frame;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ExceptionHandlerElement extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    private volatile Object _preHandler = this;

    public ExceptionHandlerElement() {
        super(CoroutineExceptionHandler.Key);

    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        // Do nothing
    }
}
