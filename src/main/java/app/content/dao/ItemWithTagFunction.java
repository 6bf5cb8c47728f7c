/*
 * Binds a DAO and an int id so that invoking this with a continuation runs
 * ContentDao.DefaultImpls.loadContentWithTags with them.
 */
package app.content.dao;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class ItemWithTagFunction implements Function1 {
    public final ContentDaoImpl dao;
    public final int id;

    public ItemWithTagFunction(ContentDaoImpl dao, int id) {
        this.dao = dao;
        this.id = id;
    }

    @Override
    public final Object invoke(Object continuation) {
        return ContentDao.DefaultImpls.loadContentWithTags(this.dao, this.id, ((Continuation)continuation));
    }
}
