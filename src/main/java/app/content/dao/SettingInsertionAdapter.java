/*
 * Binds a Setting into INSERT OR REPLACE on setting: on a uniqueness conflict the existing row is
 * deleted and the new values are written, so saving again with the same settingId keeps one row.
 * settingId always binds as a number, and the two version strings and the build type bind NULL
 * when absent.
 */
package app.content.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.content.model.Setting;

public final class SettingInsertionAdapter extends EntityInsertionAdapter<Setting> {
  public SettingInsertionAdapter(RoomDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `setting` (`id`,`update_version`,`origin_version`,`app_build_type`) VALUES (?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, Setting value) {
    statement.bindLong(1, value.settingId);
    if (value.updateVersion == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, value.updateVersion);
    }
    if (value.originVersion == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, value.originVersion);
    }
    if (value.appBuildType == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, value.appBuildType);
    }
  }
}
