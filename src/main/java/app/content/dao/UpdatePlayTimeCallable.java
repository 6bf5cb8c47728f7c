/*
 * Runs the DAO's shared update statement with two int arguments inside a transaction, and returns
 * Unit.
 */
package app.content.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class UpdatePlayTimeCallable implements Callable {
    public final int firstArg;
    public final ContentDaoImpl dao;
    public final int secondArg;

    public UpdatePlayTimeCallable(ContentDaoImpl dao, int firstArg, int secondArg) {
        this.dao = dao;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object call() {
        ContentDaoImpl dao = this.dao;
        SharedSQLiteStatement sharedStatement = dao.updateLessonStatusStatement;
        // Acquiring takes the DAO's shared compiled statement, which must be handed back through
        // release afterwards.
        SupportSQLiteStatement statement = sharedStatement.acquire();
        // firstArg binds to placeholder 1 and secondArg to placeholder 2, so their order must
        // match the statement's SQL.
        statement.bindLong(1, ((long)this.firstArg));
        statement.bindLong(2, ((long)this.secondArg));
        RoomDatabase database = dao.database;
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
        }
        finally {
            database.endTransaction();
            // Released after the transaction ends, even on failure, so later calls can acquire the
            // statement again.
            sharedStatement.release(statement);
        }
    }
}
