package app.map.handlers;

import callbacks.AsyncFunction2;
import callbacks.DownloadCallback;
import app.concurrent.CoroutineScope;
import coroutines.Continuation;
import data.Tracker;
import suspension.DebugMetadata;
import suspension.SuspendLambda;

import com.bumptech.glide.manager.g_2;

/**
 * 見つかったインデックスをコールバックに渡すコルーチン。
 */
@DebugMetadata(c = "com.au.lorsanix.ui.map.MapActivity$coroutineAsyncGetVicinitys5gIndex$1$1", f = "MapActivity.kt", l = {}, m = "invokeSuspend")
public final class VicinityCallbackCoroutine extends SuspendLambda implements AsyncFunction2 {
	public final DownloadCallback<Integer, Tracker> callback;
	// Position in the neighbor list. It is never negative, because it is only created after a
	// match.
	public final int index;

	public VicinityCallbackCoroutine(DownloadCallback<? super Integer, Tracker> callback,
							  int index, Continuation<? super VicinityCallbackCoroutine> continuation) {
		super(2, (Continuation) continuation);
		this.callback = (DownloadCallback<Integer, Tracker>) callback;
		this.index = index;
	}

	@Override
	public final Continuation<Tracker> create(Object value, Continuation<?> completion) {
		// The value passed to create is ignored, since this body never uses its scope.
		return (Continuation<Tracker>) (Continuation) (new VicinityCallbackCoroutine(callback, index, (Continuation) completion));
	}

	@Override
	public final Object invoke(Object value, Object continuation) {
		return ((VicinityCallbackCoroutine) (Object) create((CoroutineScope) value, (Continuation) continuation)).
				invokeSuspend(Tracker.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		g_2.p(result);
		// Called once per run with the first matching index. Nothing is returned to the caller
		// apart from Tracker.INSTANCE.
		callback.invoke(new Integer(index));
		return Tracker.INSTANCE;
	}
}
