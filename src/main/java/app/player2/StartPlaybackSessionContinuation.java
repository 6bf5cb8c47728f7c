/*
 * Holds the suspended state of a startSession call on a PreloadCache, so that the call can be
 * resumed later.
 */
package app.player2;

import continuations.ContinuationImpl;
import continuations.DebugMetadata;
import coroutines.Continuation;

@DebugMetadata(c = "com.pritatia.android.paas.internal.common.PreloadCache", f = "PreloadCache.kt", l = 130, m = "startPlaybackSession")
public final class StartPlaybackSessionContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final PreloadCache cache;

    public StartPlaybackSessionContinuation(PreloadCache preloadCache, Continuation completion) {
        super(completion);
        this.cache = preloadCache;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.cache.startSession(null, null, this);
    }
}
