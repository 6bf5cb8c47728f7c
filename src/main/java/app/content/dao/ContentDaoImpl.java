/*
 * Stores content items, their ordered tags and a settings row in a Room database, and reads them
 * back either as Kotlin suspend calls or as blocking lookups. The constructor builds one helper
 * per write statement, all bound to the same RoomDatabase and kept for the DAO's lifetime. Suspend
 * writes go through CoroutinesRoom.execute with the transaction flag set, or through
 * RoomDatabaseKt.withTransaction when a function object runs several steps as one unit. Suspend
 * reads bind a pooled RoomSQLiteQuery and pass it, with a CancellationSignal, to a callable that
 * maps the cursor. The blocking pair findContentItem and findContentTags map their cursors
 * directly and back observeContentWithTags.
 */
package app.content.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.content.model.Content2;
import app.content.model.ContentItem;
import app.content.model.ContentTag;
import app.content.model.Setting;

import com.au.lorsanix.model.ViewingHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class ContentDaoImpl implements ContentDao {
  /**
   * Every query, transaction and helper in this DAO runs against this one database, and each
   * helper below is built with it.
   */
  public final RoomDatabase database;

  /**
   * Runs the INSERT OR ABORT of a full content_item row, so a constraint conflict fails the insert
   * instead of overwriting the existing row.
   */
  public final ContentItemInsertionAdapter contentItemInsertionAdapter;

  /**
   * Inserts content_tag rows under the same abort-on-conflict rule as content items.
   */
  public final ContentTagInsertionAdapter contentTagInsertionAdapter;

  /**
   * Writes the setting row with INSERT OR REPLACE, so a conflicting row is replaced rather than
   * causing a failure.
   */
  public final SettingInsertionAdapter settingInsertionAdapter;

  /**
   * Deletes a single content_item row, matched by content_id alone.
   */
  public final ContentItemDeletionAdapter contentItemDeletionAdapter;

  /**
   * Shared statement with no bind slots that empties content_item; deleteAllContent acquires and
   * releases it.
   */
  public final DeleteAllContentItemsStatement deleteAllContentItemsStatement;

  /**
   * Shared statement whose slot 1 is play_time and slot 2 is content_id; updatePlayTime binds it
   * in that order.
   */
  public final UpdatePlayTimeStatement updatePlayTimeStatement;

  /**
   * Shared statement whose slot 1 is lesson_status and slot 2 is content_id.
   */
  public final UpdateLessonStatusStatement updateLessonStatusStatement;

  /**
   * Each helper only keeps the database reference here; its SQL is compiled on first acquire or
   * use, so constructing the DAO does no database work.
   */
  public ContentDaoImpl(RoomDatabase __db) {
    this.database = __db;

    contentItemInsertionAdapter = new ContentItemInsertionAdapter(__db);

    contentTagInsertionAdapter = new ContentTagInsertionAdapter(__db);

    settingInsertionAdapter = new SettingInsertionAdapter(__db);

    contentItemDeletionAdapter = new ContentItemDeletionAdapter(__db);

    deleteAllContentItemsStatement = new DeleteAllContentItemsStatement(__db);

    updatePlayTimeStatement = new UpdatePlayTimeStatement(__db);

    updateLessonStatusStatement = new UpdateLessonStatusStatement(__db);
  }

  /**
   * The Object return follows the Kotlin suspend convention: it is either the result or a
   * suspension marker, and the outcome reaches the caller through the continuation. The true flag
   * sends InsertContentTask to Room's transaction executor.
   */
  @Override
  public Object insertContentItem(ContentItem item,
      Continuation<? super Unit> arg1) {
    InsertContentTask task = new InsertContentTask(this, item);
    return CoroutinesRoom.execute(database, true, task, arg1);
  }

  /**
   * Hands InsertTransactionCallable, built from this DAO and the item, to the transaction executor
   * in the same way as the insert above.
   */
  @Override
  public Object deleteContentItem(ContentItem item, Continuation<? super Unit> arg1) {
    InsertTransactionCallable call = new InsertTransactionCallable(this, item);
    return CoroutinesRoom.execute(database, true, call, arg1);
  }

  /**
   * InsertItemTask receives this DAO and the tag and runs on the transaction executor; the caller
   * resumes with Unit once it finishes.
   */
  @Override
  public Object insertContentTag(ContentTag tag, Continuation<? super Unit> arg1) {
    InsertItemTask task = new InsertItemTask(this, tag);
    return CoroutinesRoom.execute(database, true, task, arg1);
  }

  @Override
  public Object insertOrReplace(Setting setting, Continuation<? super Unit> arg1) {
    // The callable opens its own transaction; the true flag only picks the executor it runs on.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Beginning the transaction explicitly means the insert commits only if
        // setTransactionSuccessful is reached; a thrown exception skips that mark.
        database.beginTransaction();
        try {
          settingInsertionAdapter.insert(setting);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on every path, committing after a success mark and rolling back otherwise, so a
          // failed insert leaves the setting table unchanged.
          database.endTransaction();
        }
      }
    }, arg1);
  }

  /**
   * withTransaction runs TagItemsFunction as one suspending transaction, so its steps commit or
   * roll back together, and the caller resumes with the List<Content2> it produces.
   */
  @Override
  public Object replaceTagsForContent(String tagId, Continuation<? super List<Content2>> arg1) {
    TagItemsFunction updateContentAndReplaceTags = new TagItemsFunction(this, tagId);
    return RoomDatabaseKt.withTransaction(database, updateContentAndReplaceTags, arg1);
  }

  /**
   * Same pattern with CourseListFunction, which gets only this DAO; its work and its
   * List<Content2> result share one transaction.
   */
  @Override
  public Object replaceContent(Continuation<? super List<Content2>> arg0) {
    CourseListFunction clearContentItemsAndReplaceTransaction = new CourseListFunction(this);
    return RoomDatabaseKt.withTransaction(database, clearContentItemsAndReplaceTransaction, arg0);
  }

  /**
   * CourseListByTagFunction receives the three strings unchanged and runs inside one transaction
   * that yields a List<Content2>.
   */
  @Override
  public Object saveContentSnapshot(String contentId, String tagId, String tag,
      Continuation<? super List<Content2>> arg3) {
    CourseListByTagFunction updateContentChecksumAndTagsFunction = new CourseListByTagFunction(this, contentId, tagId, tag);
    return RoomDatabaseKt.withTransaction(database, updateContentChecksumAndTagsFunction, arg3);
  }

  @Override
  public Object deleteAllContent(Continuation<? super Unit> arg0) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction and released in finally after
        // endTransaction, so it returns for reuse even when the delete throws.
        final SupportSQLiteStatement __stmt = deleteAllContentItemsStatement.acquire();
        database.beginTransaction();
        try {
          // Removes every content_item row; this statement names no other table.
          __stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteAllContentItemsStatement.release(__stmt);
        }
      }
    }, arg0);
  }

  @Override
  public Object getTags(int courseId, Continuation<? super List<ContentTag>> arg1) {
    final String _sql = "\n"
            + "            SELECT * FROM content_tag\n"
            + "            WHERE content_id = ?\n"
            + "            ORDER BY sort_order\n"
            + "        ";
    // The pooled query is sized for exactly one bind slot, which courseId fills at position 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, courseId);
    // The signal lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    ContentSortOrderCall call = new ContentSortOrderCall(this, _statement);
    // false keeps this read off the transaction executor; ContentSortOrderCall is given the bound
    // statement and produces the tags in ascending sort_order.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, call, arg1);
  }

  /**
   * Suspending, cancellable form of findContentItem's lookup by content_id; ContentDetailCall
   * turns the cursor into the ContentItem result.
   */
  public Object getContentItem(int arg1,
      Continuation<? super ContentItem> arg2) {
    final String _sql = "\n"
            + "            SELECT * FROM content_item\n"
            + "            WHERE content_id = ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, arg1);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    final Callable<ContentItem> _callable = new ContentDetailCall(this, _statement);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, _callable, arg2);
  }

  /**
   * Returns every content_item row; with no ORDER BY the row order is not fixed, and the query is
   * acquired with zero bind slots.
   */
  public Object getAllContentItems(Continuation<? super List<ContentItem>> arg0) {
    final String _sql = "\n"
            + "            SELECT * FROM content_item\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    final Callable<List<ContentItem>> _callable = new ContentListQueryCallable(this, _statement);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, _callable, arg0);
  }

  // Items tagged with the given names at sort orders 2, 3 and 4 whose period covers the current UTC+9 time
  public Object getItemsByTagNames(String sort,
                                   String provider,
                                   String providerId,
                                   Continuation<? super List<ContentItem>> arg0) {
    // Each JOIN needs a separate tag row on the same item: the first argument must equal the tag
    // name at sort order 2, the second at 3 and the third at 4. BETWEEN is inclusive, and a NULL
    // or unparsable start_date or end_date makes datetime() return NULL, which drops the item.
    // Example: at 20:00 UTC the left side is 05:00 the next day, so an item whose end_date is
    // 04:00 that day is excluded.
    final String _sql = "\n"
            + "        SELECT ci.*\n"
            + "            FROM content_item ci\n"
            + "            JOIN content_tag ct2 ON ci.content_id = ct2.content_id AND ct2.sort_order = 2 AND ct2.name = ?\n"
            + "            JOIN content_tag ct3 ON ci.content_id = ct3.content_id AND ct3.sort_order = 3 AND ct3.name = ?\n"
            + "            JOIN content_tag ct4 ON ci.content_id = ct4.content_id AND ct4.sort_order = 4 AND ct4.name = ?\n"
            + "            WHERE datetime('now', '+9 hours') BETWEEN datetime(ci.start_date) AND datetime(ci.end_date);\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null argument binds SQL NULL, and name = NULL is never true, so any null argument makes
    // the result empty.
    if (sort == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sort);
    }
    // Slot 2 feeds the name test on the sort order 3 tag.
    _argIndex = 2;
    if (provider == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, provider);
    }
    // Slot 3 feeds the name test on the sort order 4 tag, even though the value is a string named
    // providerId.
    _argIndex = 3;
    if (providerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, providerId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    final Callable<List<ContentItem>> _callable = new ContentListQuery(this, _statement);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, _callable, arg0);
  }

  /**
   * Blocking: runs two separate queries on the calling thread, the item first and then its tags
   * looked up by the id read back from the row, and returns null when no item matches. Room
   * rejects main-thread queries unless the database allows them. The third Content2 argument is
   * always null here.
   */
  @Override
  public Content2 observeContentWithTags(int arg0) {
    final ContentItem _item = findContentItem(arg0);
    return _item != null ? new Content2(_item, findContentTags(_item.contentId), null) : null;
  }

  @Override
  public Object loadContentWithTags(int courseId, Continuation<? super Content2> arg1) {
    // ItemWithTagFunction gets this DAO and courseId and runs inside one suspending transaction,
    // so its reads and writes commit or roll back together.
    ItemWithTagFunction searchContentWithTag = new ItemWithTagFunction(this, courseId);
    return RoomDatabaseKt.withTransaction(database, searchContentWithTag, arg1);
  }

  /**
   * Returns the first matching row or null, and never throws for a missing id. Column indexes are
   * resolved by name once, before any row is read, and getColumnIndexOrThrow fails if the table
   * lacks any of the 34 columns.
   */
  public ContentItem findContentItem(int applicationId) {
    final String _sql = "\n"
            + "            SELECT * FROM content_item\n"
            + "            WHERE content_id = ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, applicationId);
    // Room check against running this blocking query from a coroutine context that inherited a
    // withTransaction block without being on its thread.
    database.assertNotSuspendingTransaction();
    // false means the cursor is used as returned rather than copied, and null means this blocking
    // call cannot be cancelled.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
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
      final ContentItem _result;
      // moveToFirst is false on an empty result, which leads to the null branch; only the first
      // row is read even if more match.
      if (_cursor.moveToFirst()) {
        final int _tmpContentId;
        _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
        final Integer _tmpPlayer;
        if (_cursor.isNull(_cursorIndexOfPlayer)) {
          _tmpPlayer = null;
        } else {
          _tmpPlayer = _cursor.getInt(_cursorIndexOfPlayer);
        }
        final Boolean _tmpEnable;
        // Booleans are stored as integers: NULL stays null, 0 becomes false and any other value
        // becomes true, so a stored 2 also reads as true.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfEnable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfEnable);
        }
        _tmpEnable = _tmp == null ? null : _tmp != 0;
        final Boolean _tmpOuterContents;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfOuterContents)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfOuterContents);
        }
        _tmpOuterContents = _tmp_1 == null ? null : _tmp_1 != 0;
        final Boolean _tmpIsVertical;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsVertical)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsVertical);
        }
        _tmpIsVertical = _tmp_2 == null ? null : _tmp_2 != 0;
        final String _tmpVThumbnail;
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
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfExternalNeedLogin)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfExternalNeedLogin);
        }
        _tmpExternalNeedLogin = _tmp_3 == null ? null : _tmp_3 != 0;
        // external_show stays an Integer and is not turned into a Boolean the way
        // external_need_login is.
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
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIntroductionNeedLogin)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIntroductionNeedLogin);
        }
        _tmpIntroductionNeedLogin = _tmp_4 == null ? null : _tmp_4 != 0;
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
        // provider_id is read as an Integer, while provider just above is read as text.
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
        final String _tmpVideoContentsId;
        if (_cursor.isNull(_cursorIndexOfVideoContentsId)) {
          _tmpVideoContentsId = null;
        } else {
          _tmpVideoContentsId = _cursor.getString(_cursorIndexOfVideoContentsId);
        }
        // drm follows the same integer-to-Boolean rule as enable.
        final Boolean _tmpDrm;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDrm)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfDrm);
        }
        _tmpDrm = _tmp_5 == null ? null : _tmp_5 != 0;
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
        // The 34 arguments follow the column order used by ContentItemInsertionAdapter, so a row
        // written there reads back into the same fields here.
        _result = new ContentItem(_tmpContentId,_tmpPlayer,_tmpEnable,_tmpOuterContents,_tmpIsVertical,_tmpVThumbnail,_tmpHThumbnail,_tmpPrTopBackground,_tmpPrBottomBackground,_tmpName,_tmpDescription,_tmpCopyright,_tmpExternalUrl,_tmpExternalWords,_tmpExternalNeedLogin,_tmpExternalShow,_tmpIntroductionUrl,_tmpIntroductionWords,_tmpIntroductionNeedLogin,_tmpIntroductionShow,_tmpIntroductionIcon,_tmpStartDate,_tmpEndDate,_tmpProvider,_tmpProviderId,_tmpBackgroundColor,_tmpVideoContentsId,_tmpDrm,_tmpDashUrl,_tmpDashLowQualityUrl,_tmpHlsUrl,_tmpHlsLowQualityUrl,_tmpLessonStatus,_tmpPlayTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Always returns a list, never null: empty when the content has no tags, otherwise in ascending
   * sort_order. The list is presized to the cursor's row count.
   */
  public ArrayList<ContentTag> findContentTags(int arg0) {
    final String _sql = "\n"
            + "            SELECT * FROM content_tag\n"
            + "            WHERE content_id = ?\n"
            + "            ORDER BY sort_order\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, arg0);
    // Same blocking-access check as findContentItem; observeContentWithTags reaches both through
    // this path.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final ArrayList<ContentTag> _result = new ArrayList<ContentTag>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while (_cursor.moveToNext()) {
        final ContentTag _item;
        final int _tmpContentId;
        _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item = new ContentTag(_tmpContentId,_tmpSortOrder,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object updatePlayTime(final int contentId, final int playTime,
      Continuation<? super Unit> arg2) {
    // The true flag runs the callable on the transaction executor, and the callable opens its own
    // transaction around the update.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updatePlayTimeStatement.acquire();
        int _argIndex = 1;
        // Bind order follows the SQL: play_time fills slot 1 and content_id slot 2. An id with no
        // row updates nothing and raises no error.
        _stmt.bindLong(_argIndex, playTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, contentId);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // The transaction ends before the statement is released, and both run even when the
          // update throws, so a failure leaves play_time unchanged and the statement reusable.
          database.endTransaction();
          updatePlayTimeStatement.release(_stmt);
        }
      }
    }, arg2);
  }

  @Override
  public Object updateLessonStatus(final int contentId, final int lessonStatus,
      Continuation<? super Unit> arg2) {
    // The work goes to UpdatePlayTimeCallable, given lessonStatus and then contentId, on the
    // transaction executor; the caller resumes with Unit.
    UpdatePlayTimeCallable call = new UpdatePlayTimeCallable(this, lessonStatus, contentId);
    return CoroutinesRoom.execute(database, true, call, arg2);
  }

  @Override
  public Object updateViewingHistory(ViewingHistory history,
      Continuation<? super Unit> arg1) {
    // ViewingHistoryFunction gets this DAO and the history and runs as one suspending transaction,
    // so all of its steps commit or roll back together.
    ViewingHistoryFunction xFunction = new ViewingHistoryFunction(this, history);
    return RoomDatabaseKt.withTransaction(database, xFunction, arg1);
  }

  @Override
  public Object getSetting(Continuation<? super Setting> arg0) {
    // The id is fixed at 1 in the SQL, so the query has no bind slots and reads only that row;
    // AppVersionQuery maps it to a Setting.
    final String _sql = "\n"
            + "            SELECT * FROM setting\n"
            + "            WHERE id = 1\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    final Callable<Setting> _callable = new AppVersionQuery(this, _statement);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, _callable, arg0);
  }

  public Object getContentItemsByTag(String arg0, Continuation<? super List<ContentItem>> arg1) {
    // DISTINCT collapses the copies the join produces when an item carries the same tag name at
    // several sort orders, so each item appears once.
    final String _sql = "\n"
            + "\t\t\tSELECT DISTINCT content_item.* FROM content_item\n"
            + "            INNER JOIN content_tag ON content_item.content_id = content_tag.content_id\n"
            + "\t\t\tWHERE content_tag.name = ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, which matches no tag, so the result is empty.
    if (arg0 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, arg0);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    final Callable<List<ContentItem>> _callable = new ContentListCall(this, _statement);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, _callable, arg1);
  }
}
