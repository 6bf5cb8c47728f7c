/*
 * Saves the state of a suspended HomeActivity.setList call so it can resume: the activity it runs
 * on, the values kept across the suspension and the label marking where to continue.
 */
package app.home.actions;

import com.au.lorsanix.api.model.HomeOrganization;
import com.au.lorsanix.ui.HomeActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.au.lorsanix.ui.HomeActivity", f = "HomeActivity.kt", l = {130}, m = "setList")
public final class SetListContinuation extends ContinuationImpl {
    public HomeOrganization organization;
    public int label;
    public HomeActivity homeActivity;
    public final HomeActivity receiver;
    public Object result;

    public SetListContinuation(HomeActivity homeActivity, Continuation<? super SetListContinuation> continuation) {
        super((Continuation) continuation);
        this.receiver = homeActivity;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit flags this call to setList as a resume, which by Kotlin's
        // suspend-function convention makes setList reuse this object rather than start afresh.
        this.label |= Integer.MIN_VALUE;
        return HomeActivity.access$setList(this.receiver, this);
    }
}
