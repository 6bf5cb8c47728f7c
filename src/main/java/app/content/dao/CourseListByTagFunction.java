/*
 * Binds a DAO and three strings, so that invoking this with a continuation runs
 * ContentDao.DefaultImpls.saveContentSnapshot with the strings passed in constructor order.
 */
package app.content.dao;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class CourseListByTagFunction implements Function1 {
    public final String firstKey;
    public final ContentDaoImpl dao;
    public final String secondKey;
    public final String thirdKey;

    public CourseListByTagFunction(ContentDaoImpl dao, String firstKey, String secondKey, String thirdKey) {
        this.dao = dao;
        this.firstKey = firstKey;
        this.secondKey = secondKey;
        this.thirdKey = thirdKey;
    }

    @Override
    public final Object invoke(Object continuation) {
        // The returned value is whatever saveContentSnapshot returns for this continuation.
        return ContentDao.DefaultImpls.saveContentSnapshot(this.dao, this.firstKey, this.secondKey, this.thirdKey, ((Continuation)continuation));
    }
}
