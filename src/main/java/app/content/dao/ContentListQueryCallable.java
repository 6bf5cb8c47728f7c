/*
 * Runs a prepared Room query and turns each cursor row into a ContentItem, returning them all in
 * an ArrayList. The 34 column positions are looked up by name once, before the row loop. Each row
 * is then read column by column, with NULL-aware reads for every field except content_id. The
 * cursor and the query are both let go in a finally block, so one instance serves one call.
 */
package app.content.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.content.model.ContentItem;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ContentListQueryCallable implements Callable {
    /**
     * Supplies the RoomDatabase that the query runs against.
     */
    public final ContentDaoImpl dao;
    /**
     * call releases this query when it finishes, so the callable should be run only once.
     */
    public final RoomSQLiteQuery query;

    public ContentListQueryCallable(ContentDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() {
        RoomDatabase database = this.dao.database;
        RoomSQLiteQuery query = this.query;
        // false asks Room not to copy the cursor first, and null passes no cancellation signal.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Each lookup throws if the named column is absent, so a schema or query mismatch
            // fails before any row is read. Looking columns up by name keeps the loop independent
            // of the column order the query returns.
            int contentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content_id");
            int playerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "player");
            int enableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "enable");
            int outerContentsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "outer_contents");
            int isVerticalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_vertical");
            int vThumbnailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "v_thumbnail");
            int hThumbnailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "h_thumbnail");
            int prTopBackgroundIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pr_top_background");
            int prBottomBackgroundIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pr_bottom_background");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int copyrightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "copyright");
            int externalUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "external_url");
            int externalWordsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "external_words");
            int externalNeedLoginIndex = CursorUtil.getColumnIndexOrThrow(cursor, "external_need_login");
            int externalShowIndex = CursorUtil.getColumnIndexOrThrow(cursor, "external_show");
            int introductionUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "introduction_url");
            int introductionWordsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "introduction_words");
            int introductionNeedLoginIndex = CursorUtil.getColumnIndexOrThrow(cursor, "introduction_need_login");
            int introductionShowIndex = CursorUtil.getColumnIndexOrThrow(cursor, "introduction_show");
            int introductionIconIndex = CursorUtil.getColumnIndexOrThrow(cursor, "introduction_icon");
            int startDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start_date");
            int endDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "end_date");
            int providerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "provider");
            int providerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "provider_id");
            int backgroundColorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "background_color");
            int videoContentsIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "video_contents_id");
            int drmIndex = CursorUtil.getColumnIndexOrThrow(cursor, "drm");
            int dashUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dash_url");
            int dashLowQualityUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dash_low_quality_url");
            int hlsUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hls_url");
            int hlsLowQualityUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hls_low_quality_url");
            int lessonStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lesson_status");
            int playTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "play_time");
            // Sizing the list from the row count avoids regrowth; a query with no rows yields an
            // empty list, not null.
            ArrayList list = new ArrayList(cursor.getCount());
            while(cursor.moveToNext()) {
                // content_id is the only column read as a plain int with no NULL check, because
                // ContentItem takes it as a primitive.
                int contentId = cursor.getInt(contentIdIndex);
                // isNull is checked before getInt because getInt cannot report NULL; a NULL player
                // becomes a null Integer rather than 0.
                Integer player = cursor.isNull(playerIndex) ? null : ((int)cursor.getInt(playerIndex));
                Integer enableValue = cursor.isNull(enableIndex) ? null : ((int)cursor.getInt(enableIndex));
                // Flags are stored as integers: any non-zero value maps to true, 0 to false and
                // NULL to null. For example, 1 gives true and 0 gives false.
                Boolean enable = enableValue == null ? null : Boolean.valueOf(enableValue != 0);
                Integer outerContentsValue = cursor.isNull(outerContentsIndex) ? null : ((int)cursor.getInt(outerContentsIndex));
                Boolean outerContents = outerContentsValue == null ? null : Boolean.valueOf(outerContentsValue != 0);
                Integer isVerticalValue = cursor.isNull(isVerticalIndex) ? null : ((int)cursor.getInt(isVerticalIndex));
                Boolean isVertical = isVerticalValue == null ? null : Boolean.valueOf(isVerticalValue != 0);
                // Text columns keep SQL NULL as a Java null rather than an empty string.
                String vThumbnail = cursor.isNull(vThumbnailIndex) ? null : cursor.getString(vThumbnailIndex);
                String hThumbnail = cursor.isNull(hThumbnailIndex) ? null : cursor.getString(hThumbnailIndex);
                String prTopBackground = cursor.isNull(prTopBackgroundIndex) ? null : cursor.getString(prTopBackgroundIndex);
                String prBottomBackground = cursor.isNull(prBottomBackgroundIndex) ? null : cursor.getString(prBottomBackgroundIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
                String copyright = cursor.isNull(copyrightIndex) ? null : cursor.getString(copyrightIndex);
                String externalUrl = cursor.isNull(externalUrlIndex) ? null : cursor.getString(externalUrlIndex);
                String externalWords = cursor.isNull(externalWordsIndex) ? null : cursor.getString(externalWordsIndex);
                Integer externalNeedLoginValue = cursor.isNull(externalNeedLoginIndex) ? null : ((int)cursor.getInt(externalNeedLoginIndex));
                Boolean externalNeedLogin = externalNeedLoginValue == null ? null : Boolean.valueOf(externalNeedLoginValue != 0);
                // external_show stays an Integer, unlike external_need_login, which is turned into
                // a Boolean.
                Integer externalShow = cursor.isNull(externalShowIndex) ? null : ((int)cursor.getInt(externalShowIndex));
                String introductionUrl = cursor.isNull(introductionUrlIndex) ? null : cursor.getString(introductionUrlIndex);
                String introductionWords = cursor.isNull(introductionWordsIndex) ? null : cursor.getString(introductionWordsIndex);
                Integer introductionNeedLoginValue = cursor.isNull(introductionNeedLoginIndex) ? null : ((int)cursor.getInt(introductionNeedLoginIndex));
                Boolean introductionNeedLogin = introductionNeedLoginValue == null ? null : Boolean.valueOf(introductionNeedLoginValue != 0);
                Integer introductionShow = cursor.isNull(introductionShowIndex) ? null : ((int)cursor.getInt(introductionShowIndex));
                String introductionIcon = cursor.isNull(introductionIconIndex) ? null : cursor.getString(introductionIconIndex);
                // Start and end dates are passed on as raw strings, with no parsing here.
                String startDate = cursor.isNull(startDateIndex) ? null : cursor.getString(startDateIndex);
                String endDate = cursor.isNull(endDateIndex) ? null : cursor.getString(endDateIndex);
                String provider = cursor.isNull(providerIndex) ? null : cursor.getString(providerIndex);
                Integer providerId = cursor.isNull(providerIdIndex) ? null : ((int)cursor.getInt(providerIdIndex));
                String backgroundColor = cursor.isNull(backgroundColorIndex) ? null : cursor.getString(backgroundColorIndex);
                String videoContentsId = cursor.isNull(videoContentsIdIndex) ? null : cursor.getString(videoContentsIdIndex);
                Integer drmValue = cursor.isNull(drmIndex) ? null : ((int)cursor.getInt(drmIndex));
                Boolean drm = drmValue == null ? null : Boolean.valueOf(drmValue != 0);
                String dashUrl = cursor.isNull(dashUrlIndex) ? null : cursor.getString(dashUrlIndex);
                String dashLowQualityUrl = cursor.isNull(dashLowQualityUrlIndex) ? null : cursor.getString(dashLowQualityUrlIndex);
                String hlsUrl = cursor.isNull(hlsUrlIndex) ? null : cursor.getString(hlsUrlIndex);
                String hlsLowQualityUrl = cursor.isNull(hlsLowQualityUrlIndex) ? null : cursor.getString(hlsLowQualityUrlIndex);
                Integer lessonStatus = cursor.isNull(lessonStatusIndex) ? null : ((int)cursor.getInt(lessonStatusIndex));
                Integer playTime = cursor.isNull(playTimeIndex) ? null : ((int)cursor.getInt(playTimeIndex));
                // The 34 arguments must follow the ContentItem constructor order. Adding a column
                // means a new index lookup, a new read and a new argument, all kept in step.
                list.add(new ContentItem(contentId, player, enable, outerContents, isVertical, vThumbnail, hThumbnail, prTopBackground, prBottomBackground, name, description, copyright, externalUrl, externalWords, externalNeedLogin, externalShow, introductionUrl, introductionWords, introductionNeedLogin, introductionShow, introductionIcon, startDate, endDate, provider, providerId, backgroundColor, videoContentsId, drm, dashUrl, dashLowQualityUrl, hlsUrl, hlsLowQualityUrl, lessonStatus, playTime));
            }
            return list;
        }
        finally {
            // Runs even when a column lookup or a read throws, so the cursor is always closed and
            // the query released, in that order.
            cursor.close();
            query.release();
        }
    }
}
