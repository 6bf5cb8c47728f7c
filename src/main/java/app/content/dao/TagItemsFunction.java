/*
 * Binds a DAO and a tag string, so that invoking this with a continuation runs
 * ContentDao.DefaultImpls.replaceTagsForContent with them.
 */
package app.content.dao;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class TagItemsFunction implements Function1 {
    public final ContentDaoImpl dao;
    public final String tag;

    public TagItemsFunction(ContentDaoImpl dao, String tag) {
        this.dao = dao;
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object continuation) {
        return ContentDao.DefaultImpls.replaceTagsForContent(this.dao, this.tag, ((Continuation)continuation));
    }
}
