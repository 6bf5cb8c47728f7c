/*
 * Wraps a ContentTag insert through the DAO's tag insertion adapter as a Callable, bracketing it
 * with begin and end transaction calls on the DAO's database.
 */
package app.content.dao;

import androidx.room.RoomDatabase;

import app.content.model.ContentTag;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Inserts one ContentTag in its own transaction and returns the shared Unit.INSTANCE once it
 * commits.
 */
public final class InsertItemTask implements Callable<Unit> {
    public final ContentDaoImpl dao;

    public final ContentTag item;

    public InsertItemTask(ContentDaoImpl dao, ContentTag item) {
        this.dao = dao;
        this.item = item;
    }

    @Override
    public Unit call() {
        final RoomDatabase database = dao.database;
        database.beginTransaction();
        try {
            dao.contentTagInsertionAdapter.insert(item);
            // This is reached only when insert did not throw. Without this call, endTransaction in
            // the finally block would roll back the tag insert.
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            database.endTransaction();
        }
    }

}
