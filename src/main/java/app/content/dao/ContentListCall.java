/*
 * Runs a prepared Room query against the ContentDaoImpl's database and maps every returned row
 * into a ContentItem, collecting them in cursor order in an ArrayList. The column mapping matches
 * ContentDetailCall. Positions are resolved by name once, integer-backed flags become nullable
 * Booleans, and the other columns stay nullable Integer or String. call() does all the work and
 * ends by closing the cursor and releasing the query, so each instance serves one call.
 */
package app.content.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.content.model.ContentItem;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Raw Callable, so call() returns an Object that callers must cast to a list of ContentItem; on
 * normal return it is never null.
 */
public final class ContentListCall implements Callable {
    /**
     * Supplies the database; call() reads only its database field.
     */
    public final ContentDaoImpl dao;
    /**
     * Prepared query selecting the rows; call() releases it in the finally block, so it cannot be
     * reused afterwards.
     */
    public final RoomSQLiteQuery query;

    /**
     * Stores both references without checks; no query runs until call().
     */
    public ContentListCall(ContentDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    /**
     * Maps every row of the result to a ContentItem. Unchecked exceptions from a missing column or
     * the cursor propagate, but only after the cursor is closed and the query released.
     */
    @Override
    public final Object call() {
        // Declared before the try so the list can be returned after the finally block has closed
        // the cursor.
        ArrayList<ContentItem> contents;
        // The false flag tells Room not to copy the cursor into memory first. With no cancellation
        // signal, the whole result is read in one uninterrupted pass.
        Cursor _cursor = DBUtil.query(dao.database, query, false, null);

        try {
            // Resolving all 34 positions once before the loop avoids a name lookup per row. If any
            // name is absent from the result, getColumnIndexOrThrow throws before the first row is
            // read, so no partial list is built.
            int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
            int _cursorIndexOfPlayer = CursorUtil.getColumnIndexOrThrow(_cursor, "player");
            int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
            int _cursorIndexOfOuterContents = CursorUtil.getColumnIndexOrThrow(_cursor, "outer_contents");
            int _cursorIndexOfIsVertical = CursorUtil.getColumnIndexOrThrow(_cursor, "is_vertical");
            int _cursorIndexOfVThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "v_thumbnail");
            int _cursorIndexOfHThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "h_thumbnail");
            int _cursorIndexOfPrTopBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "pr_top_background");
            int _cursorIndexOfPrBottomBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "pr_bottom_background");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            int _cursorIndexOfCopyright = CursorUtil.getColumnIndexOrThrow(_cursor, "copyright");
            int _cursorIndexOfExternalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "external_url");
            int _cursorIndexOfExternalWords = CursorUtil.getColumnIndexOrThrow(_cursor, "external_words");
            int _cursorIndexOfExternalNeedLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "external_need_login");
            int _cursorIndexOfExternalShow = CursorUtil.getColumnIndexOrThrow(_cursor, "external_show");
            int _cursorIndexOfIntroductionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction_url");
            int _cursorIndexOfIntroductionWords = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction_words");
            int _cursorIndexOfIntroductionNeedLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction_need_login");
            int _cursorIndexOfIntroductionShow = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction_show");
            int _cursorIndexOfIntroductionIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction_icon");
            int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
            int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
            int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
            int _cursorIndexOfProviderId = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_id");
            int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
            int _cursorIndexOfVideoContentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_contents_id");
            int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
            int _cursorIndexOfDashUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dash_url");
            int _cursorIndexOfDashLowQualityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dash_low_quality_url");
            int _cursorIndexOfHlsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hls_url");
            int _cursorIndexOfHlsLowQualityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hls_low_quality_url");
            int _cursorIndexOfLessonStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_status");
            int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
            // Presized from getCount so the list does not grow while filling. A 3-row result
            // starts with capacity 3; a 0-row result gives an empty list, not null.
            ArrayList<ContentItem> _result = new ArrayList<>(_cursor.getCount());

            // A fresh cursor sits before the first row, so the first moveToNext lands on row 0.
            // The loop stops when moveToNext returns false after the last row, which also covers
            // an empty result without a separate check.
            while (_cursor.moveToNext()) {
                // Primitive read with no isNull check; every other column in the row maps NULL to
                // null.
                int _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
                Integer _tmpPlayer;
                if (_cursor.isNull(_cursorIndexOfPlayer)) {
                    _tmpPlayer = null;
                } else {
                    _tmpPlayer = _cursor.getInt(_cursorIndexOfPlayer);
                }

                // Scratch value shared by the Boolean columns of this row; each conversion assigns
                // it before use, so nothing carries over between columns or rows.
                Integer _tmp;
                // Integer-backed flag: NULL gives null, 0 gives false, and any other number, such
                // as 1 or 5, gives true.
                Boolean _tmpEnable;
                if (_cursor.isNull(_cursorIndexOfEnable)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfEnable);
                }

                if (_tmp == null) {
                    _tmpEnable = null;
                } else {
                    _tmpEnable = _tmp != 0;
                }

                // Same three-way conversion as enable.
                Boolean _tmpOuterContents;
                if (_cursor.isNull(_cursorIndexOfOuterContents)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfOuterContents);
                }

                if (_tmp == null) {
                    _tmpOuterContents = null;
                } else {
                    _tmpOuterContents = _tmp != 0;
                }

                // Stays null when the column is NULL rather than defaulting to false.
                Boolean _tmpIsVertical;
                if (_cursor.isNull(_cursorIndexOfIsVertical)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsVertical);
                }

                if (_tmp == null) {
                    _tmpIsVertical = null;
                } else {
                    _tmpIsVertical = _tmp != 0;
                }

                // String columns are copied as stored, with NULL kept as null.
                String _tmpVThumbnail;
                if (_cursor.isNull(_cursorIndexOfVThumbnail)) {
                    _tmpVThumbnail = null;
                } else {
                    _tmpVThumbnail = _cursor.getString(_cursorIndexOfVThumbnail);
                }

                String _tmpHThumbnail;
                if (_cursor.isNull(_cursorIndexOfHThumbnail)) {
                    _tmpHThumbnail = null;
                } else {
                    _tmpHThumbnail = _cursor.getString(_cursorIndexOfHThumbnail);
                }

                String _tmpPrTopBackground;
                if (_cursor.isNull(_cursorIndexOfPrTopBackground)) {
                    _tmpPrTopBackground = null;
                } else {
                    _tmpPrTopBackground = _cursor.getString(_cursorIndexOfPrTopBackground);
                }

                String _tmpPrBottomBackground;
                if (_cursor.isNull(_cursorIndexOfPrBottomBackground)) {
                    _tmpPrBottomBackground = null;
                } else {
                    _tmpPrBottomBackground = _cursor.getString(_cursorIndexOfPrBottomBackground);
                }

                String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }

                String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }

                String _tmpCopyright;
                if (_cursor.isNull(_cursorIndexOfCopyright)) {
                    _tmpCopyright = null;
                } else {
                    _tmpCopyright = _cursor.getString(_cursorIndexOfCopyright);
                }

                // The external_* values are read one by one, so any combination of them can be
                // null for a given row.
                String _tmpExternalUrl;
                if (_cursor.isNull(_cursorIndexOfExternalUrl)) {
                    _tmpExternalUrl = null;
                } else {
                    _tmpExternalUrl = _cursor.getString(_cursorIndexOfExternalUrl);
                }

                String _tmpExternalWords;
                if (_cursor.isNull(_cursorIndexOfExternalWords)) {
                    _tmpExternalWords = null;
                } else {
                    _tmpExternalWords = _cursor.getString(_cursorIndexOfExternalWords);
                }

                // Boolean via _tmp, with the same NULL/0/nonzero rule.
                Boolean _tmpExternalNeedLogin;
                if (_cursor.isNull(_cursorIndexOfExternalNeedLogin)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfExternalNeedLogin);
                }

                if (_tmp == null) {
                    _tmpExternalNeedLogin = null;
                } else {
                    _tmpExternalNeedLogin = _tmp != 0;
                }

                // Kept as a raw nullable Integer, so a stored 2 stays 2 rather than becoming true.
                Integer _tmpExternalShow;
                if (_cursor.isNull(_cursorIndexOfExternalShow)) {
                    _tmpExternalShow = null;
                } else {
                    _tmpExternalShow = _cursor.getInt(_cursorIndexOfExternalShow);
                }

                String _tmpIntroductionUrl;
                if (_cursor.isNull(_cursorIndexOfIntroductionUrl)) {
                    _tmpIntroductionUrl = null;
                } else {
                    _tmpIntroductionUrl = _cursor.getString(_cursorIndexOfIntroductionUrl);
                }

                String _tmpIntroductionWords;
                if (_cursor.isNull(_cursorIndexOfIntroductionWords)) {
                    _tmpIntroductionWords = null;
                } else {
                    _tmpIntroductionWords = _cursor.getString(_cursorIndexOfIntroductionWords);
                }

                // Same conversion as external_need_login.
                Boolean _tmpIntroductionNeedLogin;
                if (_cursor.isNull(_cursorIndexOfIntroductionNeedLogin)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIntroductionNeedLogin);
                }

                if (_tmp == null) {
                    _tmpIntroductionNeedLogin = null;
                } else {
                    _tmpIntroductionNeedLogin = _tmp != 0;
                }

                // Passed through as an Integer, like external_show.
                Integer _tmpIntroductionShow;
                if (_cursor.isNull(_cursorIndexOfIntroductionShow)) {
                    _tmpIntroductionShow = null;
                } else {
                    _tmpIntroductionShow = _cursor.getInt(_cursorIndexOfIntroductionShow);
                }

                String _tmpIntroductionIcon;
                if (_cursor.isNull(_cursorIndexOfIntroductionIcon)) {
                    _tmpIntroductionIcon = null;
                } else {
                    _tmpIntroductionIcon = _cursor.getString(_cursorIndexOfIntroductionIcon);
                }

                // Dates stay raw strings here; nothing checks or parses their format.
                String _tmpStartDate;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmpStartDate = null;
                } else {
                    _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                }

                String _tmpEndDate;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmpEndDate = null;
                } else {
                    _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
                }

                String _tmpProvider;
                if (_cursor.isNull(_cursorIndexOfProvider)) {
                    _tmpProvider = null;
                } else {
                    _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
                }

                // Nullable, unlike content_id.
                Integer _tmpProviderId;
                if (_cursor.isNull(_cursorIndexOfProviderId)) {
                    _tmpProviderId = null;
                } else {
                    _tmpProviderId = _cursor.getInt(_cursorIndexOfProviderId);
                }

                String _tmpBackgroundColor;
                if (_cursor.isNull(_cursorIndexOfBackgroundColor)) {
                    _tmpBackgroundColor = null;
                } else {
                    _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
                }

                String _tmpVideoContentsId;
                if (_cursor.isNull(_cursorIndexOfVideoContentsId)) {
                    _tmpVideoContentsId = null;
                } else {
                    _tmpVideoContentsId = _cursor.getString(_cursorIndexOfVideoContentsId);
                }

                // Final Boolean column, converted through _tmp.
                Boolean _tmpDrm;
                if (_cursor.isNull(_cursorIndexOfDrm)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfDrm);
                }

                if (_tmp == null) {
                    _tmpDrm = null;
                } else {
                    _tmpDrm = _tmp != 0;
                }

                // Each stream address column is independent, so an item may have any subset of
                // them set.
                String _tmpDashUrl;
                if (_cursor.isNull(_cursorIndexOfDashUrl)) {
                    _tmpDashUrl = null;
                } else {
                    _tmpDashUrl = _cursor.getString(_cursorIndexOfDashUrl);
                }

                String _tmpDashLowQualityUrl;
                if (_cursor.isNull(_cursorIndexOfDashLowQualityUrl)) {
                    _tmpDashLowQualityUrl = null;
                } else {
                    _tmpDashLowQualityUrl = _cursor.getString(_cursorIndexOfDashLowQualityUrl);
                }

                String _tmpHlsUrl;
                if (_cursor.isNull(_cursorIndexOfHlsUrl)) {
                    _tmpHlsUrl = null;
                } else {
                    _tmpHlsUrl = _cursor.getString(_cursorIndexOfHlsUrl);
                }

                String _tmpHlsLowQualityUrl;
                if (_cursor.isNull(_cursorIndexOfHlsLowQualityUrl)) {
                    _tmpHlsLowQualityUrl = null;
                } else {
                    _tmpHlsLowQualityUrl = _cursor.getString(_cursorIndexOfHlsLowQualityUrl);
                }

                // Forwarded as a raw Integer without interpretation.
                Integer _tmpLessonStatus;
                if (_cursor.isNull(_cursorIndexOfLessonStatus)) {
                    _tmpLessonStatus = null;
                } else {
                    _tmpLessonStatus = _cursor.getInt(_cursorIndexOfLessonStatus);
                }

                // Last column of the row, read as a 32-bit int and boxed, with NULL kept as null.
                Integer _tmpPlayTime;
                if (_cursor.isNull(_cursorIndexOfPlayTime)) {
                    _tmpPlayTime = null;
                } else {
                    _tmpPlayTime = _cursor.getInt(_cursorIndexOfPlayTime);
                }

                // Positional arguments must match ContentItem's constructor order; same-typed
                // neighbours, such as the adjacent String columns, would compile if swapped but
                // land in the wrong fields.
                ContentItem _item = new ContentItem(_tmpContentId, _tmpPlayer, _tmpEnable, _tmpOuterContents, _tmpIsVertical, _tmpVThumbnail, _tmpHThumbnail, _tmpPrTopBackground, _tmpPrBottomBackground, _tmpName, _tmpDescription, _tmpCopyright, _tmpExternalUrl, _tmpExternalWords, _tmpExternalNeedLogin, _tmpExternalShow, _tmpIntroductionUrl, _tmpIntroductionWords, _tmpIntroductionNeedLogin, _tmpIntroductionShow, _tmpIntroductionIcon, _tmpStartDate, _tmpEndDate, _tmpProvider, _tmpProviderId, _tmpBackgroundColor, _tmpVideoContentsId, _tmpDrm, _tmpDashUrl, _tmpDashLowQualityUrl, _tmpHlsUrl, _tmpHlsLowQualityUrl, _tmpLessonStatus, _tmpPlayTime);
                // Appended in cursor order, so the list keeps whatever row order the query
                // produced.
                _result.add(_item);
            }

            // Assigned only after the loop completes, so an exception part way through never
            // returns a partly filled list.
            contents = _result;
        } finally {
            // Runs on both normal completion and exceptions inside the try, so the cursor is not
            // left open.
            _cursor.close();
            // Returns the query to Room's shared pool; this instance's query must not be used
            // afterwards.
            query.release();
        }

        // Never null on normal return; an empty result yields an empty list.
        return contents;
    }
}
