/*
 * Runs a prepared Room query and turns every row of its result into a ContentItem, returning the
 * items as a list in cursor order. Column positions are first resolved by name, and then each row
 * is read field by field. Text columns stay strings, numeric columns become Integer, and flag
 * columns stored as integers become Boolean, with SQL NULL kept as Java null throughout. The
 * cursor and the query are freed in a finally block whether mapping succeeds or throws, so one
 * instance serves one call.
 */
package app.content.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.content.model.ContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ContentListQuery implements Callable<List<ContentItem>> {
    /**
     * DAO whose database the query runs against. Only its database field is read here.
     */
    public final ContentDaoImpl dao;

    /**
     * Prepared statement carrying its SQL and bound arguments. call() releases it in the finally
     * block, which ends this task's use of it.
     */
    public final RoomSQLiteQuery query;

    public ContentListQuery(ContentDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public List<ContentItem> call() {
        // false asks DBUtil not to copy the cursor into memory, and null supplies no cancellation
        // signal. The returned cursor reads straight from the database until it is closed.
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);

        try {
            // All 34 indexes are resolved before the first row is touched. A result that lacks any
            // named column throws at this point, and no list is built.
            final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
            final int _cursorIndexOfPlayer = CursorUtil.getColumnIndexOrThrow(_cursor, "player");
            final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "enable");
            final int _cursorIndexOfOuterContents = CursorUtil.getColumnIndexOrThrow(_cursor, "outer_contents");
            final int _cursorIndexOfIsVertical = CursorUtil.getColumnIndexOrThrow(_cursor, "is_vertical");
            final int _cursorIndexOfVThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "v_thumbnail");
            final int _cursorIndexOfHThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "h_thumbnail");
            final int _cursorIndexOfPrTopBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "pr_top_background");
            final int _cursorIndexOfPrBottomBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "pr_bottom_background");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCopyright = CursorUtil.getColumnIndexOrThrow(_cursor, "copyright");
            final int _cursorIndexOfExternalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "external_url");
            final int _cursorIndexOfExternalWords = CursorUtil.getColumnIndexOrThrow(_cursor, "external_words");
            final int _cursorIndexOfExternalNeedLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "external_need_login");
            final int _cursorIndexOfExternalShow = CursorUtil.getColumnIndexOrThrow(_cursor, "external_show");
            final int _cursorIndexOfIntroductionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction_url");
            final int _cursorIndexOfIntroductionWords = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction_words");
            final int _cursorIndexOfIntroductionNeedLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction_need_login");
            final int _cursorIndexOfIntroductionShow = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction_show");
            final int _cursorIndexOfIntroductionIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "introduction_icon");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
            final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
            final int _cursorIndexOfProviderId = CursorUtil.getColumnIndexOrThrow(_cursor, "provider_id");
            final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
            final int _cursorIndexOfVideoContentsId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_contents_id");
            final int _cursorIndexOfDrm = CursorUtil.getColumnIndexOrThrow(_cursor, "drm");
            final int _cursorIndexOfDashUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dash_url");
            final int _cursorIndexOfDashLowQualityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "dash_low_quality_url");
            final int _cursorIndexOfHlsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hls_url");
            final int _cursorIndexOfHlsLowQualityUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "hls_low_quality_url");
            final int _cursorIndexOfLessonStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "lesson_status");
            final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
            // Presizing to getCount() avoids regrowth: for a 50-row result the list starts with
            // capacity 50 and holds 50 items when the loop ends. An empty result gives an empty
            // list, not null.
            final List<ContentItem> _result = new ArrayList<ContentItem>(_cursor.getCount());
            // A new cursor sits before the first row, so moveToNext() visits row one first and
            // returns false after the last row, which ends the loop.
            while (_cursor.moveToNext()) {
                final ContentItem _item;
                final int _tmpContentId;
                // content_id is read as a primitive int with no null check. It is the only column
                // handled without isNull.
                _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
                final Integer _tmpPlayer;
                // Each nullable numeric column is checked with isNull first, because getInt
                // returns a primitive and cannot report NULL. Without the check, a missing player
                // value could not be told apart from a stored number.
                if (_cursor.isNull(_cursorIndexOfPlayer)) {
                    _tmpPlayer = null;
                } else {
                    _tmpPlayer = _cursor.getInt(_cursorIndexOfPlayer);
                }
                final Boolean _tmpEnable;
                // Flags are decoded in two steps: first the raw integer or null, then a Boolean.
                // Any non-zero value counts as true, so 1 and 2 both give true and 0 gives false,
                // while NULL stays null instead of becoming false.
                final Integer _tmp;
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
                final Boolean _tmpOuterContents;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfOuterContents)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfOuterContents);
                }
                if (_tmp_1 == null) {
                    _tmpOuterContents = null;
                } else {
                    _tmpOuterContents = _tmp_1 != 0;
                }
                final Boolean _tmpIsVertical;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfIsVertical)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsVertical);
                }
                if (_tmp_2 == null) {
                    _tmpIsVertical = null;
                } else {
                    _tmpIsVertical = _tmp_2 != 0;
                }
                final String _tmpVThumbnail;
                // Text columns call getString only after the isNull check, which keeps SQL NULL
                // distinct from any stored text.
                if (_cursor.isNull(_cursorIndexOfVThumbnail)) {
                    _tmpVThumbnail = null;
                } else {
                    _tmpVThumbnail = _cursor.getString(_cursorIndexOfVThumbnail);
                }
                final String _tmpHThumbnail;
                if (_cursor.isNull(_cursorIndexOfHThumbnail)) {
                    _tmpHThumbnail = null;
                } else {
                    _tmpHThumbnail = _cursor.getString(_cursorIndexOfHThumbnail);
                }
                final String _tmpPrTopBackground;
                if (_cursor.isNull(_cursorIndexOfPrTopBackground)) {
                    _tmpPrTopBackground = null;
                } else {
                    _tmpPrTopBackground = _cursor.getString(_cursorIndexOfPrTopBackground);
                }
                final String _tmpPrBottomBackground;
                if (_cursor.isNull(_cursorIndexOfPrBottomBackground)) {
                    _tmpPrBottomBackground = null;
                } else {
                    _tmpPrBottomBackground = _cursor.getString(_cursorIndexOfPrBottomBackground);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final String _tmpCopyright;
                if (_cursor.isNull(_cursorIndexOfCopyright)) {
                    _tmpCopyright = null;
                } else {
                    _tmpCopyright = _cursor.getString(_cursorIndexOfCopyright);
                }
                final String _tmpExternalUrl;
                if (_cursor.isNull(_cursorIndexOfExternalUrl)) {
                    _tmpExternalUrl = null;
                } else {
                    _tmpExternalUrl = _cursor.getString(_cursorIndexOfExternalUrl);
                }
                final String _tmpExternalWords;
                if (_cursor.isNull(_cursorIndexOfExternalWords)) {
                    _tmpExternalWords = null;
                } else {
                    _tmpExternalWords = _cursor.getString(_cursorIndexOfExternalWords);
                }
                final Boolean _tmpExternalNeedLogin;
                // external_need_login goes through the Boolean decode.
                final Integer _tmp_3;
                if (_cursor.isNull(_cursorIndexOfExternalNeedLogin)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getInt(_cursorIndexOfExternalNeedLogin);
                }
                if (_tmp_3 == null) {
                    _tmpExternalNeedLogin = null;
                } else {
                    _tmpExternalNeedLogin = _tmp_3 != 0;
                }
                // external_show is kept as a raw Integer rather than a flag, so a stored 2 reaches
                // ContentItem as 2, not true.
                final Integer _tmpExternalShow;
                if (_cursor.isNull(_cursorIndexOfExternalShow)) {
                    _tmpExternalShow = null;
                } else {
                    _tmpExternalShow = _cursor.getInt(_cursorIndexOfExternalShow);
                }
                final String _tmpIntroductionUrl;
                if (_cursor.isNull(_cursorIndexOfIntroductionUrl)) {
                    _tmpIntroductionUrl = null;
                } else {
                    _tmpIntroductionUrl = _cursor.getString(_cursorIndexOfIntroductionUrl);
                }
                final String _tmpIntroductionWords;
                if (_cursor.isNull(_cursorIndexOfIntroductionWords)) {
                    _tmpIntroductionWords = null;
                } else {
                    _tmpIntroductionWords = _cursor.getString(_cursorIndexOfIntroductionWords);
                }
                final Boolean _tmpIntroductionNeedLogin;
                // introduction_need_login and introduction_show follow the same split as the
                // external pair: the login column becomes a Boolean and the show column stays an
                // Integer.
                final Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfIntroductionNeedLogin)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getInt(_cursorIndexOfIntroductionNeedLogin);
                }
                if (_tmp_4 == null) {
                    _tmpIntroductionNeedLogin = null;
                } else {
                    _tmpIntroductionNeedLogin = _tmp_4 != 0;
                }
                final Integer _tmpIntroductionShow;
                if (_cursor.isNull(_cursorIndexOfIntroductionShow)) {
                    _tmpIntroductionShow = null;
                } else {
                    _tmpIntroductionShow = _cursor.getInt(_cursorIndexOfIntroductionShow);
                }
                final String _tmpIntroductionIcon;
                if (_cursor.isNull(_cursorIndexOfIntroductionIcon)) {
                    _tmpIntroductionIcon = null;
                } else {
                    _tmpIntroductionIcon = _cursor.getString(_cursorIndexOfIntroductionIcon);
                }
                // start_date and end_date are passed on as the stored text, with no parsing or
                // date conversion, so whatever format the column holds reaches ContentItem
                // unchanged.
                final String _tmpStartDate;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmpStartDate = null;
                } else {
                    _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                }
                final String _tmpEndDate;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmpEndDate = null;
                } else {
                    _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
                }
                final String _tmpProvider;
                if (_cursor.isNull(_cursorIndexOfProvider)) {
                    _tmpProvider = null;
                } else {
                    _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
                }
                // provider_id is numeric and nullable, while provider just above it is read as
                // text.
                final Integer _tmpProviderId;
                if (_cursor.isNull(_cursorIndexOfProviderId)) {
                    _tmpProviderId = null;
                } else {
                    _tmpProviderId = _cursor.getInt(_cursorIndexOfProviderId);
                }
                final String _tmpBackgroundColor;
                if (_cursor.isNull(_cursorIndexOfBackgroundColor)) {
                    _tmpBackgroundColor = null;
                } else {
                    _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
                }
                // video_contents_id is read as text, unlike the integer content_id, so its value
                // is never converted to a number.
                final String _tmpVideoContentsId;
                if (_cursor.isNull(_cursorIndexOfVideoContentsId)) {
                    _tmpVideoContentsId = null;
                } else {
                    _tmpVideoContentsId = _cursor.getString(_cursorIndexOfVideoContentsId);
                }
                final Boolean _tmpDrm;
                // drm uses the same non-zero test. A row storing 0 yields false and one storing
                // NULL yields null, so a caller can tell an unset flag from an explicit false.
                final Integer _tmp_5;
                if (_cursor.isNull(_cursorIndexOfDrm)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getInt(_cursorIndexOfDrm);
                }
                if (_tmp_5 == null) {
                    _tmpDrm = null;
                } else {
                    _tmpDrm = _tmp_5 != 0;
                }
                // The four URL columns are each read on their own null check, so any subset of
                // them may be null on a given row without affecting the others.
                final String _tmpDashUrl;
                if (_cursor.isNull(_cursorIndexOfDashUrl)) {
                    _tmpDashUrl = null;
                } else {
                    _tmpDashUrl = _cursor.getString(_cursorIndexOfDashUrl);
                }
                final String _tmpDashLowQualityUrl;
                if (_cursor.isNull(_cursorIndexOfDashLowQualityUrl)) {
                    _tmpDashLowQualityUrl = null;
                } else {
                    _tmpDashLowQualityUrl = _cursor.getString(_cursorIndexOfDashLowQualityUrl);
                }
                final String _tmpHlsUrl;
                if (_cursor.isNull(_cursorIndexOfHlsUrl)) {
                    _tmpHlsUrl = null;
                } else {
                    _tmpHlsUrl = _cursor.getString(_cursorIndexOfHlsUrl);
                }
                final String _tmpHlsLowQualityUrl;
                if (_cursor.isNull(_cursorIndexOfHlsLowQualityUrl)) {
                    _tmpHlsLowQualityUrl = null;
                } else {
                    _tmpHlsLowQualityUrl = _cursor.getString(_cursorIndexOfHlsLowQualityUrl);
                }
                final Integer _tmpLessonStatus;
                // lesson_status and play_time keep their stored integers as Integer with no range
                // check, so zero and negative values pass through unchanged.
                if (_cursor.isNull(_cursorIndexOfLessonStatus)) {
                    _tmpLessonStatus = null;
                } else {
                    _tmpLessonStatus = _cursor.getInt(_cursorIndexOfLessonStatus);
                }
                final Integer _tmpPlayTime;
                if (_cursor.isNull(_cursorIndexOfPlayTime)) {
                    _tmpPlayTime = null;
                } else {
                    _tmpPlayTime = _cursor.getInt(_cursorIndexOfPlayTime);
                }
                // The arguments follow the order in which the columns were read, 34 in all. Many
                // neighbours share a type, such as the String and Integer runs, so a mismatch with
                // ContentItem's constructor order would swap values without any compile error.
                _item = new ContentItem(_tmpContentId, _tmpPlayer, _tmpEnable, _tmpOuterContents, _tmpIsVertical, _tmpVThumbnail, _tmpHThumbnail, _tmpPrTopBackground, _tmpPrBottomBackground, _tmpName, _tmpDescription, _tmpCopyright, _tmpExternalUrl, _tmpExternalWords, _tmpExternalNeedLogin, _tmpExternalShow, _tmpIntroductionUrl, _tmpIntroductionWords, _tmpIntroductionNeedLogin, _tmpIntroductionShow, _tmpIntroductionIcon, _tmpStartDate, _tmpEndDate, _tmpProvider, _tmpProviderId, _tmpBackgroundColor, _tmpVideoContentsId, _tmpDrm, _tmpDashUrl, _tmpDashLowQualityUrl, _tmpHlsUrl, _tmpHlsLowQualityUrl, _tmpLessonStatus, _tmpPlayTime);
                _result.add(_item);
            }
            // The list is returned from inside try, so the finally block still closes the cursor
            // and releases the query after the return value is computed.
            return _result;
        } finally {
            // These run even when getColumnIndexOrThrow or a read throws, so the exception
            // propagates with the cursor already closed.
            _cursor.close();
            query.release();
        }
    }
}
