/*
 * Keeps the state of ContentDao.DefaultImpls.loadContentWithTags while it is suspended. When
 * resumed, it records the result, flags the resumption in label and calls the function again,
 * passing null and 0 in place of the real arguments.
 */
package app.content.dao;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.au.lorsanix.db.dao.ContentsDao$DefaultImpls", f = "ContentsDao.kt", l = {80, 81}, m = "getItemWithTag")
public final class ItemWithTagContinuation extends ContinuationImpl {
    public Object saved;
    public Object result;
    public int label;

    public ItemWithTagContinuation(Continuation<? super ItemWithTagContinuation> completion) {
        super((Continuation)completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return ContentDao.DefaultImpls.loadContentWithTags(null, 0, this);
    }
}
