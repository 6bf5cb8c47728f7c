/*
 * Reusable update that sets lesson_status for a single content_id: the value binds at slot 1 and
 * the id at slot 2, and an unknown id changes no rows.
 */
package app.content.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateLessonStatusStatement extends SharedSQLiteStatement {
  public UpdateLessonStatusStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String _query = "\n"
            + "\t\t\tUPDATE content_item SET lesson_status=? WHERE content_id = ?\n"
            + "        ";
    return _query;
  }
}
