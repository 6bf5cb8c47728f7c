/*
 * Runs a single-row insert through the DAO's content item insertion adapter inside an explicit
 * database transaction, which lets callers run the insert as a Callable.
 */
package app.content.dao;

import androidx.room.RoomDatabase;

import app.content.model.ContentItem;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Inserts one ContentItem in its own transaction and returns the shared Unit.INSTANCE on
 * success.
 */
public final class InsertContentTask implements Callable<Unit> {
    public final ContentDaoImpl dao;

    public final ContentItem content;

    public InsertContentTask(ContentDaoImpl dao, ContentItem item) {
        this.dao = dao;
        this.content = item;
    }

    @Override
    public Unit call() {
        final RoomDatabase database = dao.database;
        database.beginTransaction();
        try {
            dao.contentItemInsertionAdapter.insert(content);
            // This is marked successful only after insert returns. If insert throws, this line is
            // skipped and endTransaction rolls the write back.
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            database.endTransaction();
        }
    }

}
