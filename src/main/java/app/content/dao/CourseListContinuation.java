/*
 * Holds the suspended state of ContentDao.DefaultImpls.saveContentSnapshot between steps: the DAO,
 * item lists, an iterator and the current ContentItem. On resume it stores the incoming result and
 * calls the function again with this object.
 */
package app.content.dao;

import app.content.model.ContentItem;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.au.lorsanix.db.dao.ContentsDao$DefaultImpls", f = "ContentsDao.kt", l = {116, 117}, m = "getContentListCourses")
public final class CourseListContinuation extends ContinuationImpl {
    public ContentItem content;
    public ArrayList pending;
    public Object result;
    public int label;
    public ContentDao dao;
    public ArrayList items;
    public ArrayList collected;
    public Iterator iterator;

    public CourseListContinuation(Continuation<? super CourseListContinuation> completion) {
        super((Continuation)completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the call as a resumption of the suspended state.
        this.label |= 0x80000000;
        // Only this object is passed; the null arguments leave the resumed call to take its state
        // from this object's fields.
        return ContentDao.DefaultImpls.saveContentSnapshot(null, null, null, null, this);
    }
}
