/*
 * Binds a DAO and a ViewingHistory, so that invoking this with a continuation runs
 * ContentDao.DefaultImpls.updateViewingHistory with them.
 */
package app.content.dao;

import com.au.lorsanix.model.ViewingHistory;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class ViewingHistoryFunction implements Function1 {
    public final ContentDaoImpl dao;
    public final ViewingHistory history;

    public ViewingHistoryFunction(ContentDaoImpl dao, ViewingHistory history) {
        this.dao = dao;
        this.history = history;
    }

    @Override
    public final Object invoke(Object continuation) {
        return ContentDao.DefaultImpls.updateViewingHistory(this.dao, this.history, ((Continuation)continuation));
    }
}
