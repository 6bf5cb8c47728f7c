/*
 * Writes a changed DownloadEntity back over its stored row in `download` on Room's update path.
 * createQuery supplies one UPDATE statement. Its SET list repeats the insert's 38 columns in the
 * same order, and its WHERE clause picks the row by account and id. For each entity, bind fills
 * the 38 SET values and then the two WHERE values, and Room executes the statement. An update that
 * matches no row is not an error; it just affects zero rows, and Room's adapter reports that count
 * back to its caller.
 */
package app.download2

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.pritatia.android.daas.downloader.data.License
import com.pritatia.android.daas.downloader.data.LicenseTime
import com.pritatia.android.daas.downloader.data.ManifestItem
import com.pritatia.android.daas.downloader.data.Season
import com.pritatia.android.daas.downloader.data.Series
import com.pritatia.android.daas.internal.db.DownloadDatabase

/**
 * The constructor has the same shape as the insert adapter's: dao_Impl supplies the converters,
 * and the database goes to the Room base class.
 */
class DownloadUpdateAdapter(val dao_Impl: DownloadDaoImpl, database: DownloadDatabase) : EntityDeletionOrUpdateAdapter<DownloadEntity>(database) {

    /**
     * The SET placeholders are 1 to 38 and the WHERE placeholders are 39 and 40. The key is
     * therefore bound twice: once as the new column values and once to find the row.
     */
    override public fun createQuery(): String {
        // OR ABORT makes a constraint violation fail this statement and undo its changes. The
        // insert's OR REPLACE instead deletes the clashing row.
        return "UPDATE OR ABORT `download` SET `account_id` = ?,`id` = ?,`title` = ?,`duration` = ?,`end_start_time` = ?,`source_type` = ?,`thumbnail_url` = ?,`sort` = ?,`age_restriction` = ?,`state` = ?,`progress` = ?,`playback_position` = ?,`folder_path` = ?,`image_folder_path` = ?,`drm_scheme` = ?,`is_license_downloaded` = ?,`insert_timestamp` = ?,`thumbnail_seeking_url` = ?,`video_id` = ?,`video_title` = ?,`license_id` = ?,`license_start_time` = ?,`license_end_time` = ?,`license_before_first_play` = ?,`license_after_first_play` = ?,`license_offline_duration` = ?,`license_first_play_end_at` = ?,`license_after_first_play_end_at` = ?,`license_offline_end_at` = ?,`url` = ?,`height` = ?,`size` = ?,`season_id` = ?,`season_title` = ?,`season_sort` = ?,`series_id` = ?,`series_title` = ?,`series_thumbnail_url` = ? WHERE `account_id` = ? AND `id` = ?"
    }

    /**
     * Indices 1 to 38 follow the insert adapter's order and null handling exactly. A change to one
     * column's binding there must be mirrored here at the same index, or the two paths would store
     * the entity differently.
     */
    override public fun bind(stmt: SupportSQLiteStatement, value: DownloadEntity) {
        var _tmp: String?
        _tmp = value.accountId
        if (_tmp == null) {
            stmt.bindNull(1)
        } else {
            stmt.bindString(1, _tmp)
        }
        // Because account_id and id also appear in SET, an unchanged key is rewritten with the
        // same value. For example, accountId "a" with episodeId 7 binds "a" at 1 and 39, and 7 at
        // 2 and 40.
        stmt.bindLong(2, value.episodeId.toLong())
        _tmp = value.title
        if (_tmp == null) {
            stmt.bindNull(3)
        } else {
            stmt.bindString(3, _tmp)
        }
        // duration, playbackPosition and insertTimestamp are non-null Longs, bound directly with
        // no null branch.
        stmt.bindLong(4, value.duration)
        val _tmpendStartTime: Long? = value.endStartTime
        if (_tmpendStartTime == null) {
            stmt.bindNull(5)
        } else {
            stmt.bindLong(5, _tmpendStartTime)
        }
        _tmp = value.sourceType
        if (_tmp == null) {
            stmt.bindNull(6)
        } else {
            stmt.bindString(6, _tmp)
        }
        _tmp = value.thumbnailUrl
        if (_tmp == null) {
            stmt.bindNull(7)
        } else {
            stmt.bindString(7, _tmp)
        }
        // The entity's sort is nullable, so the stored sort can be cleared to NULL by an update.
        val _tmpsort: Double? = value.sort
        if (_tmpsort == null) {
            stmt.bindNull(8)
        } else {
            stmt.bindDouble(8, _tmpsort)
        }
        stmt.bindLong(9, value.ageRestriction.toLong())
        // The state and DRM scheme go through the same converters as on insert, so both paths
        // write the same text for the same value. A null converter result stores NULL.
        _tmp = dao_Impl.converters.stateToString(value.state)
        if (_tmp == null) {
            stmt.bindNull(10)
        } else {
            stmt.bindString(10, _tmp)
        }
        stmt.bindLong(11, value.progress.toLong())
        stmt.bindLong(12, value.playbackPosition)
        _tmp = value.folderPath
        if (_tmp == null) {
            stmt.bindNull(13)
        } else {
            stmt.bindString(13, _tmp)
        }
        _tmp = value.imageFolderPath
        if (_tmp == null) {
            stmt.bindNull(14)
        } else {
            stmt.bindString(14, _tmp)
        }
        _tmp = dao_Impl.converters.schemeToString(value.drmScheme)
        if (_tmp == null) {
            stmt.bindNull(15)
        } else {
            stmt.bindString(15, _tmp)
        }
        // The boolean flag is stored as 1 for true and 0 for false, matching the insert adapter.
        val _tmp_1: Int = if (value.isLicenseDownloaded) 1 else 0
        stmt.bindLong(16, _tmp_1.toLong())
        stmt.bindLong(17, value.insertTimestamp)
        _tmp = value.thumbnailSeekingUrl
        if (_tmp == null) {
            stmt.bindNull(18)
        } else {
            stmt.bindString(18, _tmp)
        }
        _tmp = value.videoId
        if (_tmp == null) {
            stmt.bindNull(19)
        } else {
            stmt.bindString(19, _tmp)
        }
        _tmp = value.videoTitle
        if (_tmp == null) {
            stmt.bindNull(20)
        } else {
            stmt.bindString(20, _tmp)
        }
        // The update always overwrites all nine license columns. Updating an entity whose license
        // is now null clears columns 21 to 29 rather than leaving the old license in place.
        val _tmplicense: License? = value.license
        if (_tmplicense != null) {
            stmt.bindLong(21, _tmplicense.id.toLong())
            val _tmptime: LicenseTime? = _tmplicense.time
            if (_tmptime != null) {
                stmt.bindLong(22, _tmptime.startAt.toLong())
                stmt.bindLong(23, _tmptime.endAt.toLong())
                val _tmpbeforeFirstPlay: Int? = _tmptime.beforeFirstPlay
                if (_tmpbeforeFirstPlay == null) {
                    stmt.bindNull(24)
                } else {
                    stmt.bindLong(24, _tmpbeforeFirstPlay.toLong())
                }
                val _tmpafterFirstPlay: Int? = _tmptime.afterFirstPlay
                if (_tmpafterFirstPlay == null) {
                    stmt.bindNull(25)
                } else {
                    stmt.bindLong(25, _tmpafterFirstPlay.toLong())
                }
                val _tmpofflineDuration: Int? = _tmptime.offlineDuration
                if (_tmpofflineDuration == null) {
                    stmt.bindNull(26)
                } else {
                    stmt.bindLong(26, _tmpofflineDuration.toLong())
                }
                val _tmpfirstPlayEndAt: Int? = _tmptime.firstPlayEndAt
                if (_tmpfirstPlayEndAt == null) {
                    stmt.bindNull(27)
                } else {
                    stmt.bindLong(27, _tmpfirstPlayEndAt.toLong())
                }
                val _tmpafterFirstPlayEndAt: Int? = _tmptime.afterFirstPlayEndAt
                if (_tmpafterFirstPlayEndAt == null) {
                    stmt.bindNull(28)
                } else {
                    stmt.bindLong(28, _tmpafterFirstPlayEndAt.toLong())
                }
                val _tmpofflineEndAt: Int? = _tmptime.offlineEndAt
                if (_tmpofflineEndAt == null) {
                    stmt.bindNull(29)
                } else {
                    stmt.bindLong(29, _tmpofflineEndAt.toLong())
                }
            } else {
                stmt.bindNull(22)
                stmt.bindNull(23)
                stmt.bindNull(24)
                stmt.bindNull(25)
                stmt.bindNull(26)
                stmt.bindNull(27)
                stmt.bindNull(28)
                stmt.bindNull(29)
            }
        } else {
            stmt.bindNull(21)
            stmt.bindNull(22)
            stmt.bindNull(23)
            stmt.bindNull(24)
            stmt.bindNull(25)
            stmt.bindNull(26)
            stmt.bindNull(27)
            stmt.bindNull(28)
            stmt.bindNull(29)
        }
        // Setting manifestItem to null clears url, height and size in the stored row.
        val _tmpmanifestItem: ManifestItem? = value.manifestItem
        if (_tmpmanifestItem != null) {
            _tmp = _tmpmanifestItem.url
            if (_tmp == null) {
                stmt.bindNull(30)
            } else {
                stmt.bindString(30, _tmp)
            }
            stmt.bindLong(31, _tmpmanifestItem.height.toLong())
            stmt.bindLong(32, _tmpmanifestItem.size.toLong())
        } else {
            stmt.bindNull(30)
            stmt.bindNull(31)
            stmt.bindNull(32)
        }
        // As with the license, the season and series columns are always rewritten. A season
        // dropped from the entity clears 33 to 38, and a dropped series clears 36 to 38.
        val _tmpseason: Season? = value.season
        if (_tmpseason != null) {
            _tmp = _tmpseason.id
            if (_tmp == null) {
                stmt.bindNull(33)
            } else {
                stmt.bindString(33, _tmp)
            }
            _tmp = _tmpseason.title
            if (_tmp == null) {
                stmt.bindNull(34)
            } else {
                stmt.bindString(34, _tmp)
            }
            // The season's sort is non-null, so season_sort is NULL only when the season itself is
            // absent.
            stmt.bindDouble(35, _tmpseason.sort)
            val _tmpseries: Series? = _tmpseason.series
            if (_tmpseries != null) {
                _tmp = _tmpseries.id
                if (_tmp == null) {
                    stmt.bindNull(36)
                } else {
                    stmt.bindString(36, _tmp)
                }
                _tmp = _tmpseries.title
                if (_tmp == null) {
                    stmt.bindNull(37)
                } else {
                    stmt.bindString(37, _tmp)
                }
                _tmp = _tmpseries.thumbnailUrl
                if (_tmp == null) {
                    stmt.bindNull(38)
                } else {
                    stmt.bindString(38, _tmp)
                }
            } else {
                stmt.bindNull(36)
                stmt.bindNull(37)
                stmt.bindNull(38)
            }
        } else {
            stmt.bindNull(33)
            stmt.bindNull(34)
            stmt.bindNull(35)
            stmt.bindNull(36)
            stmt.bindNull(37)
            stmt.bindNull(38)
        }
        // The WHERE part starts here, after all 38 SET values. It reads the key from the same
        // entity, so the row updated is the one whose stored account_id and id equal the entity's
        // current values.
        _tmp = value.accountId
        if (_tmp == null) {
            stmt.bindNull(39)
        } else {
            stmt.bindString(39, _tmp)
        }
        // id is a non-null Int, widened to Long, and is always bound, matching parameter 2.
        stmt.bindLong(40, value.episodeId.toLong())
    }
}
