/*
 * Turns a ContentItem into a 34-placeholder INSERT OR ABORT on content_item for Room's insertion
 * adapter. Bind positions follow the column list in createQuery one to one, so adding or
 * reordering a column means changing both, and the read mapping in ContentDaoImpl, together.
 * Nullable fields bind SQL NULL, text fields bind as strings, and numeric fields bind as longs.
 */
package app.content.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.content.model.ContentItem;

public final class ContentItemInsertionAdapter extends EntityInsertionAdapter<ContentItem> {
  public ContentItemInsertionAdapter(RoomDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    // OR ABORT makes a constraint conflict, such as a duplicate key, fail this statement and back
    // out only its own changes; earlier work in the same transaction stays and the existing row is
    // not replaced.
    return "INSERT OR ABORT INTO `content_item` (`content_id`,`player`,`enable`,`outer_contents`,`is_vertical`,`v_thumbnail`,`h_thumbnail`,`pr_top_background`,`pr_bottom_background`,`name`,`description`,`copyright`,`external_url`,`external_words`,`external_need_login`,`external_show`,`introduction_url`,`introduction_words`,`introduction_need_login`,`introduction_show`,`introduction_icon`,`start_date`,`end_date`,`provider`,`provider_id`,`background_color`,`video_contents_id`,`drm`,`dash_url`,`dash_low_quality_url`,`hls_url`,`hls_low_quality_url`,`lesson_status`,`play_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, ContentItem value) {
    // contentId is a primitive, so slot 1 is always bound and never NULL.
    statement.bindLong(1, value.contentId);
    if (value.player == null) {
      statement.bindNull(2);
    } else {
      statement.bindLong(2, value.player);
    }
    // Booleans pass through a nullable Integer: null binds NULL, true binds 1 and false binds 0.
    // Reading back treats any nonzero value as true.
    final Integer _tmp;
    if (value.enable == null) {
      _tmp = null;
    } else {
      _tmp = value.enable ? 1 : 0;
    }
    if (_tmp == null) {
      statement.bindNull(3);
    } else {
      statement.bindLong(3, _tmp);
    }
    final Integer _tmp_1;
    if (value.outerContents == null) {
      _tmp_1 = null;
    } else {
      _tmp_1 = value.outerContents ? 1 : 0;
    }
    if (_tmp_1 == null) {
      statement.bindNull(4);
    } else {
      statement.bindLong(4, _tmp_1);
    }
    final Integer _tmp_2;
    if (value.isVertical == null) {
      _tmp_2 = null;
    } else {
      _tmp_2 = value.isVertical ? 1 : 0;
    }
    if (_tmp_2 == null) {
      statement.bindNull(5);
    } else {
      statement.bindLong(5, _tmp_2);
    }
    if (value.vThumbnail == null) {
      statement.bindNull(6);
    } else {
      statement.bindString(6, value.vThumbnail);
    }
    if (value.hThumbnail == null) {
      statement.bindNull(7);
    } else {
      statement.bindString(7, value.hThumbnail);
    }
    if (value.prTopBackground == null) {
      statement.bindNull(8);
    } else {
      statement.bindString(8, value.prTopBackground);
    }
    if (value.prBottomBackground == null) {
      statement.bindNull(9);
    } else {
      statement.bindString(9, value.prBottomBackground);
    }
    if (value.name == null) {
      statement.bindNull(10);
    } else {
      statement.bindString(10, value.name);
    }
    if (value.description == null) {
      statement.bindNull(11);
    } else {
      statement.bindString(11, value.description);
    }
    if (value.copyright == null) {
      statement.bindNull(12);
    } else {
      statement.bindString(12, value.copyright);
    }
    if (value.externalUrl == null) {
      statement.bindNull(13);
    } else {
      statement.bindString(13, value.externalUrl);
    }
    if (value.externalWords == null) {
      statement.bindNull(14);
    } else {
      statement.bindString(14, value.externalWords);
    }
    final Integer _tmp_3;
    if (value.externalNeedLogin == null) {
      _tmp_3 = null;
    } else {
      _tmp_3 = value.externalNeedLogin ? 1 : 0;
    }
    if (_tmp_3 == null) {
      statement.bindNull(15);
    } else {
      statement.bindLong(15, _tmp_3);
    }
    // externalShow is already an Integer and binds unchanged, unlike externalNeedLogin just before
    // it.
    if (value.externalShow == null) {
      statement.bindNull(16);
    } else {
      statement.bindLong(16, value.externalShow);
    }
    if (value.introductionUrl == null) {
      statement.bindNull(17);
    } else {
      statement.bindString(17, value.introductionUrl);
    }
    if (value.introductionWords == null) {
      statement.bindNull(18);
    } else {
      statement.bindString(18, value.introductionWords);
    }
    final Integer _tmp_4;
    if (value.introductionNeedLogin == null) {
      _tmp_4 = null;
    } else {
      _tmp_4 = value.introductionNeedLogin ? 1 : 0;
    }
    if (_tmp_4 == null) {
      statement.bindNull(19);
    } else {
      statement.bindLong(19, _tmp_4);
    }
    if (value.introductionShow == null) {
      statement.bindNull(20);
    } else {
      statement.bindLong(20, value.introductionShow);
    }
    if (value.introductionIcon == null) {
      statement.bindNull(21);
    } else {
      statement.bindString(21, value.introductionIcon);
    }
    if (value.startDate == null) {
      statement.bindNull(22);
    } else {
      statement.bindString(22, value.startDate);
    }
    if (value.endDate == null) {
      statement.bindNull(23);
    } else {
      statement.bindString(23, value.endDate);
    }
    if (value.provider == null) {
      statement.bindNull(24);
    } else {
      statement.bindString(24, value.provider);
    }
    // providerId binds as a long in slot 25, while provider in slot 24 binds as text.
    if (value.providerId == null) {
      statement.bindNull(25);
    } else {
      statement.bindLong(25, value.providerId);
    }
    if (value.backgroundColor == null) {
      statement.bindNull(26);
    } else {
      statement.bindString(26, value.backgroundColor);
    }
    if (value.videoContentsId == null) {
      statement.bindNull(27);
    } else {
      statement.bindString(27, value.videoContentsId);
    }
    // drm uses the same null, 1 or 0 encoding as the other Boolean fields.
    final Integer _tmp_5;
    if (value.drm == null) {
      _tmp_5 = null;
    } else {
      _tmp_5 = value.drm ? 1 : 0;
    }
    if (_tmp_5 == null) {
      statement.bindNull(28);
    } else {
      statement.bindLong(28, _tmp_5);
    }
    if (value.dashUrl == null) {
      statement.bindNull(29);
    } else {
      statement.bindString(29, value.dashUrl);
    }
    if (value.dashLowQualityUrl == null) {
      statement.bindNull(30);
    } else {
      statement.bindString(30, value.dashLowQualityUrl);
    }
    if (value.hlsUrl == null) {
      statement.bindNull(31);
    } else {
      statement.bindString(31, value.hlsUrl);
    }
    if (value.hlsLowQualityUrl == null) {
      statement.bindNull(32);
    } else {
      statement.bindString(32, value.hlsLowQualityUrl);
    }
    // Slots 33 and 34 carry the lesson_status and play_time that the shared update statements
    // later overwrite per content_id.
    if (value.lessonStatus == null) {
      statement.bindNull(33);
    } else {
      statement.bindLong(33, value.lessonStatus);
    }
    if (value.playTime == null) {
      statement.bindNull(34);
    } else {
      statement.bindLong(34, value.playTime);
    }
  }
}
