package app.home.actions;

import app.content.coroutines.ContentTagsContinuation;

import com.au.lorsanix.api.model.HomeOrganization;
import com.au.lorsanix.ui.HomeActivity;

import mb.d_2;

import ob.e_2;

/**
 * Keeps setList's locals and resume point across suspensions, so the call can continue where it
 * stopped.
 */
@e_2(c = "com.au.lorsanix.ui.HomeActivity", f = "HomeActivity.kt", l = 130, m = "setList")
public final class SetListContinuation extends ContentTagsContinuation {
    public HomeOrganization organization;
    public int label;
    public HomeActivity homeActivity;
    public final HomeActivity receiver;
    public Object result;

    public SetListContinuation(HomeActivity homeActivity, d_2<? super SetListContinuation> continuation) {
        super((d_2) continuation);
        this.receiver = homeActivity;
    }

    @Override // app.content.coroutines.ContentTagsContinuation
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The high bit marks this as a resumed call, so setList continues from the saved label
        // rather than starting fresh.
        this.label |= Integer.MIN_VALUE;
        return HomeActivity.access$setList(this.receiver, this);
    }
}
