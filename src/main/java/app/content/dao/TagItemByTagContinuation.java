/*
 * Stores the suspended state of ContentDao.DefaultImpls.replaceTagsForContent: the DAO, item
 * lists, an iterator and the current ContentItem. On resume it saves the result, sets the resume
 * flag in label and calls the function again.
 */
package app.content.dao;

import app.content.model.ContentItem;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.au.lorsanix.db.dao.ContentsDao$DefaultImpls", f = "ContentsDao.kt", l = {97, 98}, m = "getItemListWithTagByTag")
public final class TagItemByTagContinuation extends ContinuationImpl {
    public ContentItem content;
    public ArrayList pending;
    public Object result;
    public int label;
    public ContentDao dao;
    public ArrayList items;
    public ArrayList collected;
    public Iterator iterator;

    public TagItemByTagContinuation(Continuation<? super TagItemByTagContinuation> completion) {
        super((Continuation)completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        // The null DAO and tag are not the real inputs; the resumed call takes its state from this
        // object.
        return ContentDao.DefaultImpls.replaceTagsForContent(null, null, this);
    }
}
