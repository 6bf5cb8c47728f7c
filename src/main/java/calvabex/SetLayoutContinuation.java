/*
 * Holds the suspended state of OttListFragment.setLayout: the owner fragment, the last resumed
 * result and an int label. On resume, it stores the result, sets the label's sign bit and calls
 * setLayout again with itself.
 */
package calvabex;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
        c = "com.au.lorsanix.ui.ott.OttListFragment",
        f = "OttListFragment.kt",
        l = {102},
        m = "setLayout"
)
public final class SetLayoutContinuation extends ContinuationImpl {
    public OttListFragment outer;
    public Object result;
    public int label;
    public final OttListFragment owner;

    public SetLayoutContinuation(final OttListFragment owner, final Continuation<? super SetLayoutContinuation> continuation) {
        super((Continuation) continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object content) {
        this.result = content;
        // The sign bit is ORed onto the current value, so label 1 becomes 0x80000001 and the lower
        // bits are kept.
        this.label |= Integer.MIN_VALUE;
        return OttListFragment.setLayout(owner, this);
    }
}
