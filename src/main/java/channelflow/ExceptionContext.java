/*
 * Every CoroutineContext operation goes straight to the delegate, so lookups, folds and merges
 * behave exactly as they do on the delegate. The cause can only be reached through its public
 * field.
 */
package channelflow;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine context that carries a cause and delegates everything else to another context.
 */
public final class ExceptionContext implements CoroutineContext {
   public final Throwable cause;
   public final CoroutineContext delegate;

   public ExceptionContext(CoroutineContext delegate, Throwable cause) {
      this.cause = cause;
      this.delegate = delegate;
   }

   @Override
   public final <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
      return this.delegate.fold(initial, operation);
   }

   @Override
   public final <E extends Element> E get(Key<E> key) {
      return this.delegate.get(key);
   }

   @Override
   public final CoroutineContext minusKey(Key<?> key) {
      return this.delegate.minusKey(key);
   }

   @Override
   public final CoroutineContext plus(CoroutineContext context) {
      // plus and minusKey return the delegate's results, so the returned context no longer carries
      // the cause.
      return this.delegate.plus(context);
   }
}
