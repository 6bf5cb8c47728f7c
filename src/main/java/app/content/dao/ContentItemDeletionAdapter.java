/*
 * Supplies Room's delete statement for content items: only contentId is bound, so every other
 * field of the passed item is ignored when choosing the row to remove.
 */
package app.content.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.content.model.ContentItem;

public final class ContentItemDeletionAdapter extends EntityDeletionOrUpdateAdapter<ContentItem> {
  public ContentItemDeletionAdapter(RoomDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `content_item` WHERE `content_id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, ContentItem value) {
    statement.bindLong(1, value.contentId);
  }
}
