/*
 * Collecting opens a coroutine scope that runs a CollectBlock built from the collector and this
 * flow. Subclasses provide flowCollect, which receives a ProducerScope for the values. context,
 * capacity and onBufferOverflow are fixed at construction. toString lists only the settings that
 * differ from their defaults.
 */
package channelflow;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import java.util.ArrayList;

/**
 * Flow that is collected through a producer scope, with its own context, buffer capacity
 * and buffer overflow strategy.
 */
public abstract class ChannelFlow<T> implements Flow {
    public final CoroutineContext context;
    public final int capacity;
    public final int onBufferOverflow;

    public ChannelFlow(CoroutineContext context, int capacity, int onBufferOverflow) {
        this.context = context;
        this.capacity = capacity;
        this.onBufferOverflow = onBufferOverflow;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object o = CoroutineScopeKt.coroutineScope(new CollectBlock(null, collector, this), continuation);
        // The suspension marker is passed up unchanged. Any other scope result is replaced by
        // Unit, so callers never see the block's value.
        return o == CoroutineSingletons.COROUTINE_SUSPENDED ? o : Unit.INSTANCE;
    }

    public abstract Object flowCollect(ProducerScope<? super T> scope, Continuation<? super Unit> continuation);

    @Override
    public String toString() {
        // With the empty context, capacity -3 and overflow 1, the list stays empty. It holds at
        // most three entries.
        ArrayList list = new ArrayList(4);
        EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
        CoroutineContext coroutineContext = this.context;
        // A reference comparison with the EmptyCoroutineContext singleton.
        if (coroutineContext != empty) {
            list.add("context=" + coroutineContext);
        }

        // -3 and 1 are the defaults and are left out
        if (this.capacity != -3) {
            list.add("capacity=" + this.capacity);
        }

        if (this.onBufferOverflow != 1) {
            list.add("onBufferOverflow=".concat(android.support.v4.media.a_2.i(this.onBufferOverflow)));
        }

        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getSimpleName());
        sb.append('[');
        // joinToString with limit -1 joins every entry with ", " and no prefix or postfix. For
        // example, capacity 64 alone gives "capacity=64".
        return androidx.constraintlayout.core.motion.a_2.h(sb, CollectionsKt.joinToString(list, ", ", "", "", -1, "...", null), ']');
    }
}
