/*
 * Acts as a coroutine body that picks a channel index for its fragment and then sets up the
 * fragment's pager with it. create builds a fresh instance bound to the same fragment. invoke
 * calls create and then runs invokeSuspend with Unit. invokeSuspend finishes in one step because
 * it never suspends.
 */
package app.channel.callbacks;

import app.repository.DataRepository;

import com.au.lorsanix.Lorsanix;
import com.au.lorsanix.ui.channel.MainFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.au.lorsanix.ui.channel.MainFragment$queryPurchasesUpdate$1", f = "MainFragment.kt", l = {}, m = "invokeSuspend")
public final class QueryPurchasesUpdateCoroutine extends SuspendLambda
        implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainFragment fragment;

    public QueryPurchasesUpdateCoroutine(MainFragment fragment, Continuation<? super QueryPurchasesUpdateCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation<Unit> create(Object object0, Continuation<?> continuation0) {
        return (Continuation) new QueryPurchasesUpdateCoroutine(this.fragment, (Continuation) continuation0);
    }

    @Override
    public final Object invoke(CoroutineScope object0, Continuation<? super Unit> object1) {
        // The cast is needed because create is typed to return a plain Continuation.
        return ((QueryPurchasesUpdateCoroutine) (Object) this.create(object0, object1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object0) {
        // Rethrows the failure if the coroutine was resumed with one, before any work is done.
        ResultKt.throwOnFailure(object0);
        MainFragment fragment = this.fragment;
        // Only look up the requested channel while a subscription or membership is active.
        int index = -1;
        // Inside this branch, requireActivity throws IllegalStateException if the fragment is no
        // longer attached to an activity.
        if(Lorsanix.Accessors.INSTANCE.isSubscriptionOrMembershipActive()) {
            // getIntExtra gives 0 when CHANNEL_ID is missing, and that 0 is still passed to
            // indexOfChannel.
            index = new DataRepository().indexOfChannel(fragment.requireActivity().getIntent().getIntExtra("CHANNEL_ID", 0));
        }

        // setupPager always runs; index stays -1 unless the flag check passed.
        fragment.setupPager(index, false);
        return Unit.INSTANCE;
    }
}
