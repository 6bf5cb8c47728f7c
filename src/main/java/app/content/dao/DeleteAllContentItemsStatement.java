/*
 * Holds a reusable statement with no placeholders that deletes every content_item row; callers
 * acquire it, execute it inside their transaction and then release it.
 */
package app.content.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllContentItemsStatement extends SharedSQLiteStatement {
  public DeleteAllContentItemsStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String _query = "\n"
            + "            DELETE FROM content_item\n"
            + "        ";
    return _query;
  }
}
