/*
 * Binds each ContentTag into an INSERT OR ABORT on content_tag: contentId and sortOrder always
 * bind as numbers, and name binds as text or NULL. A constraint conflict fails the statement
 * instead of replacing the existing tag.
 */
package app.content.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.content.model.ContentTag;

public final class ContentTagInsertionAdapter extends EntityInsertionAdapter<ContentTag> {
  public ContentTagInsertionAdapter(RoomDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    return "INSERT OR ABORT INTO `content_tag` (`content_id`,`sort_order`,`name`) VALUES (?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, ContentTag value) {
    statement.bindLong(1, value.contentId);
    statement.bindLong(2, value.sortOrder);
    if (value.name == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, value.name);
    }
  }
}
