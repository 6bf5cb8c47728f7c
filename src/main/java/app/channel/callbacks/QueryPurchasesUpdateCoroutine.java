package app.channel.callbacks;

import app.concurrent.a0_2;

import com.au.lorsanix.Lorsanix;
import com.au.lorsanix.ui.channel.MainFragment;

@ob.e_2(c = "com.au.lorsanix.ui.channel.MainFragment$queryPurchasesUpdate$1", f = "MainFragment.kt", l = {}, m = "invokeSuspend")
public final class QueryPurchasesUpdateCoroutine extends ob.i_2 implements tb.p_2 {
    public final MainFragment fragment;

    public QueryPurchasesUpdateCoroutine(MainFragment fragment, mb.d_2<? super QueryPurchasesUpdateCoroutine> continuation) {
        super(2, (mb.d_2) continuation);
        this.fragment = fragment;
    }

    @Override
    public final mb.d_2<ib.m_2> create(Object object0, mb.d_2<?> continuation0) {
        return (mb.d_2) new QueryPurchasesUpdateCoroutine(this.fragment, (mb.d_2) continuation0);
    }

    @Override
    public final Object invoke(Object object0, Object object1) {
        // Each call builds a fresh instance and runs it at once. With no suspension points,
        // invokeSuspend finishes in one pass.
        return ((QueryPurchasesUpdateCoroutine) (Object) this.create(((a0_2)object0), ((mb.d_2)object1))).invokeSuspend(ib.m_2.a);
    }

    @Override
    public final Object invokeSuspend(Object object0) {
        com.bumptech.glide.manager.g_2.p(object0);
        int unusedIndex = MainFragment.Q;
        MainFragment fragment = this.fragment;
        Lorsanix app = Lorsanix.a;
        // Only look up the requested channel when the app-level flag allows it.
        int index = -1;
        if(Lorsanix.a_2.d()) {
            // getIntExtra gives 0 when CHANNEL_ID is missing, and that 0 is still passed to e.
            index = new t1.f_2().e(fragment.requireActivity().getIntent().getIntExtra("CHANNEL_ID", 0));
        }

        // U always runs; index stays -1 unless the flag check passed.
        fragment.U(index, false);
        return ib.m_2.a;
    }
}
