/*
 * Wraps a DAO so that invoking this with a continuation runs
 * ContentDao.DefaultImpls.replaceContent for that DAO.
 */
package app.content.dao;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class CourseListFunction implements Function1 {
    public final ContentDaoImpl dao;

    public CourseListFunction(ContentDaoImpl dao) {
        this.dao = dao;
    }

    @Override
    public final Object invoke(Object continuation) {
        return ContentDao.DefaultImpls.replaceContent(this.dao, ((Continuation)continuation));
    }
}
