/*
 * Holds the suspended state of ContentDao.DefaultImpls.replaceContent: DAO, lists, an iterator and
 * the current ContentItem. invokeSuspend records the result, flags the resumption in label and
 * calls replaceContent with a null DAO and this object.
 */
package app.content.dao;

import app.content.model.ContentItem;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.au.lorsanix.db.dao.ContentsDao$DefaultImpls", f = "ContentsDao.kt", l = {88, 89}, m = "getItemListWithTag")
public final class TagItemListContinuation extends ContinuationImpl {
    public ContentItem content;
    public ArrayList pending;
    public Object result;
    public int label;
    public ContentDao dao;
    public ArrayList items;
    public ArrayList collected;
    public Iterator iterator;

    public TagItemListContinuation(Continuation<? super TagItemListContinuation> completion) {
        super((Continuation)completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return ContentDao.DefaultImpls.replaceContent(null, this);
    }
}
