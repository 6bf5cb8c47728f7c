/*
 * Deletes one ContentItem through the DAO's deletion adapter inside a database transaction, and
 * returns Unit.
 */
package app.content.dao;

import androidx.room.RoomDatabase;

import app.content.model.ContentItem;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class InsertTransactionCallable implements Callable {
    public final ContentDaoImpl dao;
    public final ContentItem item;

    public InsertTransactionCallable(ContentDaoImpl dao, ContentItem item) {
        this.dao = dao;
        this.item = item;
    }

    @Override
    public final Object call() {
        ContentDaoImpl dao = this.dao;
        RoomDatabase database = dao.database;
        database.beginTransaction();
        try {
            dao.contentItemDeletionAdapter.handle(this.item);
            // Marking success before endTransaction lets the delete commit; if handle throws, this
            // step is skipped and endTransaction rolls back.
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
        }
        finally {
            database.endTransaction();
        }
    }
}
