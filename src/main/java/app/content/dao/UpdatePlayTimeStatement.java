/*
 * Reusable update that sets play_time for a single content_id; updatePlayTime binds the time at
 * slot 1 and the id at slot 2 before executing it.
 */
package app.content.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdatePlayTimeStatement extends SharedSQLiteStatement {
  public UpdatePlayTimeStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    final String _query = "\n"
            + "\t\t\tUPDATE content_item SET play_time=? WHERE content_id = ?\n"
            + "        ";
    return _query;
  }
}
