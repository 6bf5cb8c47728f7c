/*
 * A one-shot coroutine body that passes a stored index to a callback. VicinityIndexCoroutine
 * launches it on the main dispatcher with the first matching neighbor index. create copies the
 * callback and index into a fresh instance bound to the completion, and invoke builds that
 * instance and runs its body at once.
 */
package app.map.handlers;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * 見つかったインデックスをコールバックに渡すコルーチン。
 */
@DebugMetadata(c = "com.au.lorsanix.ui.map.MapActivity$coroutineAsyncGetVicinitys5gIndex$1$1", f = "MapActivity.kt", l = {}, m = "invokeSuspend")
public final class VicinityCallbackCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	public final Function1<Integer, Unit> callback;
	public final int index;

	public VicinityCallbackCoroutine(Function1<? super Integer, Unit> callback,
							  int index, Continuation<? super VicinityCallbackCoroutine> continuation) {
		// The arity 2 matches the two arguments of invoke: the scope and the continuation.
		super(2, (Continuation) continuation);
		this.callback = (Function1<Integer, Unit>) callback;
		this.index = index;
	}

	@Override
	public final Continuation<Unit> create(Object value, Continuation<?> completion) {
		return (Continuation<Unit>) (Continuation) (new VicinityCallbackCoroutine(callback, index, (Continuation) completion));
	}

	@Override
	public final Object invoke(Object value, Object continuation) {
		return ((VicinityCallbackCoroutine) (Object) create((CoroutineScope) value, (Continuation) continuation)).
				invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		// If the coroutine was resumed with a failure, this rethrows it before the callback is
		// called.
		ResultKt.throwOnFailure(result);
		// Called once per run with the first matching index. Nothing is returned to the caller
		// apart from Unit.INSTANCE.
		callback.invoke(new Integer(index));
		return Unit.INSTANCE;
	}
}
