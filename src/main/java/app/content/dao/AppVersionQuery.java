/*
 * Runs a prepared Room query against the DAO's database and maps the first returned row, if there
 * is one, to a Setting. The cursor and the query are both released in a finally block when call()
 * ends, so each instance serves one execution.
 */
package app.content.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.content.model.Setting;

import java.util.concurrent.Callable;

public final class AppVersionQuery implements Callable<Setting> {
    public final ContentDaoImpl dao;

    public final RoomSQLiteQuery query;

    public AppVersionQuery(ContentDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Setting call() {
        Setting _result = null;

        // Passing false skips copying the cursor into memory, and null supplies no cancellation
        // signal, so the cursor reads from the database until it is closed below.
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);

        try {
            // The indexes are looked up by name before any row is read. A result that lacks any of
            // these four columns throws here, so no partly filled Setting is built.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUpdateVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "update_version");
            final int _cursorIndexOfOriginVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_version");
            final int _cursorIndexOfAppBuildType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_build_type");
            // Only the first row is read. If the query returns nothing, _result stays null and
            // call() returns null.
            if (_cursor.moveToFirst()) {
                final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUpdateVersion;
                if (_cursor.isNull(_cursorIndexOfUpdateVersion)) {
                    _tmpUpdateVersion = null;
                } else {
                    _tmpUpdateVersion = _cursor.getString(_cursorIndexOfUpdateVersion);
                }
                final String _tmpOriginVersion;
                if (_cursor.isNull(_cursorIndexOfOriginVersion)) {
                    _tmpOriginVersion = null;
                } else {
                    _tmpOriginVersion = _cursor.getString(_cursorIndexOfOriginVersion);
                }
                final String _tmpAppBuildType;
                if (_cursor.isNull(_cursorIndexOfAppBuildType)) {
                    _tmpAppBuildType = null;
                } else {
                    _tmpAppBuildType = _cursor.getString(_cursorIndexOfAppBuildType);
                }
                // The constructor takes update version, origin version, id and then build type,
                // which is not the order the columns were read in.
                _result = new Setting(_tmpUpdateVersion, _tmpOriginVersion, _tmpId, _tmpAppBuildType);
            }
        } finally {
            _cursor.close();
            query.release();
        }

        return _result;
    }
}
