/*
 * Runs a prepared Room query and maps each row's content_id, sort_order and name into a
 * ContentTag, returning them in cursor order as an ArrayList that is empty, not null, when nothing
 * matches. As with the other calls, call() closes the cursor and releases the query in a finally
 * block, so each instance serves one call.
 */
package app.content.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.content.model.ContentTag;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ContentSortOrderCall implements Callable {
    public final ContentDaoImpl dao;
    public final RoomSQLiteQuery query;

    public ContentSortOrderCall(ContentDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() {
        ArrayList<ContentTag> tags;
        Cursor _cursor = DBUtil.query(dao.database, query, false, null);

        try {
            int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
            int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            ArrayList<ContentTag> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                // content_id and sort_order are primitive ints read without a null check; only
                // name turns a NULL into null.
                int _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
                int _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
                String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }

                ContentTag _item = new ContentTag(_tmpContentId, _tmpSortOrder, _tmpName);
                _result.add(_item);
            }

            tags = _result;
        } finally {
            _cursor.close();
            query.release();
        }

        return tags;
    }
}
