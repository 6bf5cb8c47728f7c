/*
 * Holds the suspended state of ContentDao.DefaultImpls.updateViewingHistory, which is a DAO and an
 * iterator. On resume it stores the result, sets the resume flag in label and calls the function
 * again.
 */
package app.content.dao;

import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.au.lorsanix.db.dao.ContentsDao$DefaultImpls", f = "ContentsDao.kt", l = {166}, m = "updateViewingHistory")
public final class ViewingHistoryUpdateContinuation extends ContinuationImpl {
    public ContentDao dao;
    public Iterator iterator;
    public Object result;
    public int label;

    public ViewingHistoryUpdateContinuation(Continuation<? super ViewingHistoryUpdateContinuation> completion) {
        super((Continuation)completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        // The null arguments stand aside; the resumed call draws its state from this object.
        return ContentDao.DefaultImpls.updateViewingHistory(null, null, this);
    }
}
