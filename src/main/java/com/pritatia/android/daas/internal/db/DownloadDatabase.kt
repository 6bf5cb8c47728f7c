/*
 * Declares the Room database that holds the download table, and the chain of schema steps that
 * brings a file on the device from version 1 up to version 8. Room picks the migrations registered
 * in create() by their start and end versions and runs them in turn, so a version 3 file goes
 * through 3→4, then 4→5, and so on up to 8. Most steps rebuild the table: they copy rows into a
 * backup table, drop download and rename backup, which lets columns be removed or renamed. The 5→6
 * step instead throws away every row and removes the stored files. getInstance() keeps one shared
 * database in the companion's instance field and builds it lazily through create().
 */
package com.pritatia.android.daas.internal.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.download2.DownloadConverters
import app.download2.DownloadEntity
import util.FileUtils
import java.io.File

/**
 * The version must stay equal to the end version of the last migration added in create(). If it is
 * raised without a matching Migration, Room has no path from the old file, and since the builder
 * sets no destructive fallback, opening the database then fails.
 */
@Database(entities = [DownloadEntity::class], version = 8)
@TypeConverters(DownloadConverters::class)
abstract class DownloadDatabase : RoomDatabase() {
    /**
     * Room generates the body of this method, and callers reach the queries through the DAO it
     * returns.
     */
    abstract fun dao(): DownloadDao

    companion object {
        /**
         * Each Migration runs only when the file's stored version equals its start version. After
         * the chain, Room compares the resulting table with the schema it derives from
         * DownloadEntity and throws on a mismatch, so every step's SQL must end at exactly what
         * the entity maps.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite refuses ADD COLUMN with NOT NULL unless a non-null default is given, so
                // DEFAULT 0 is what lets rows already in the table take the new column; each of
                // them gets 0.
                database.execSQL("ALTER TABLE download ADD COLUMN 'insert_timestamp' INTEGER DEFAULT 0 NOT NULL")
            }
        }

        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // This follows the same pattern as insert_timestamp: existing rows get 0, which
                // keeps the column NOT NULL without writing each row.
                database.execSQL("ALTER TABLE download ADD COLUMN 'age_restriction' INTEGER DEFAULT 0 NOT NULL")
            }
        }

        /**
         * These two columns are later filled by MIGRATION_4_5 from the matching *_file_path
         * columns for finished downloads.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Both columns are nullable with no default, so rows that existed before this step
                // hold NULL in them until something writes them.
                database.execSQL("ALTER TABLE download ADD COLUMN 'thumbnail_seeking_file_path' TEXT")
                database.execSQL("ALTER TABLE download ADD COLUMN 'thumbnail_seeking_url' TEXT")
            }
        }

        /**
         * Copies local paths into the URL columns for finished downloads, derives
         * image_folder_path from the thumbnail path, and then rebuilds the table without the path
         * columns.
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Only rows whose state is DOWNLOADED have their three URL columns overwritten
                // with the matching local file paths; other rows keep their URLs. This must run
                // before the rebuild below, because the *_file_path columns are not copied into
                // the new table and disappear with the old one.
                database.execSQL("UPDATE download SET manifest_url = manifest_file_path, thumbnail_url = thumbnail_file_path, thumbnail_seeking_url = thumbnail_seeking_file_path where state = 'DOWNLOADED'")

                // The column is added as NOT NULL with a default so that existing rows are valid
                // at once; the two updates that follow then fill in the real value.
                database.execSQL("ALTER TABLE download ADD COLUMN 'image_folder_path' TEXT DEFAULT '' NOT NULL")
                // replace() strips every '/' from the path, and rtrim() then removes trailing
                // characters found in that stripped set, stopping at the last '/' because '/' is
                // not in it. For '/data/img/thumb.jpg' the set is the characters of
                // 'dataimgthumb.jpg', so 'thumb.jpg' is trimmed and '/data/img/' remains. A path
                // with no '/' is trimmed away entirely.
                database.execSQL("UPDATE download SET image_folder_path = rtrim(thumbnail_file_path, replace(thumbnail_file_path, '/', ''))")
                // Removes the trailing slashes left by the previous step, so '/data/img/' becomes
                // '/data/img', the folder that held the thumbnail.
                database.execSQL("UPDATE download SET image_folder_path = rtrim(image_folder_path, '/')")

                // delete column
                database.execSQL(
                    "CREATE TABLE backup (" +
                            "`id` INTEGER NOT NULL, " +
                            "`item_type` TEXT NOT NULL, " +
                            "`title` TEXT NOT NULL, " +
                            "`duration` INTEGER NOT NULL, " +
                            "`thumbnail_url` TEXT NOT NULL, " +
                            "`license_id` INTEGER NOT NULL, " +
                            "`manifest_url` TEXT NOT NULL, " +
                            "`manifest_name` TEXT NOT NULL, " +
                            "`manifest_size` INTEGER NOT NULL, " +
                            "`age_restriction` INTEGER NOT NULL, " +
                            "`license_start_time` INTEGER NOT NULL, " +
                            "`license_end_time` INTEGER NOT NULL, " +
                            "`license_before_first_play` INTEGER, " +
                            "`license_after_first_play` INTEGER, " +
                            "`license_offline_duration` INTEGER, " +
                            "`license_first_play_end_at` INTEGER, " +
                            "`license_after_first_play_end_at` INTEGER, " +
                            "`license_offline_end_at` INTEGER, " +
                            "`state` TEXT NOT NULL, " +
                            "`progress` INTEGER NOT NULL, " +
                            "`playback_position` INTEGER NOT NULL, " +
                            "`folder_path` TEXT NOT NULL, " +
                            "`drm_scheme` TEXT NOT NULL, " +
                            "`is_license_downloaded` INTEGER NOT NULL, " +
                            "`insert_timestamp` INTEGER NOT NULL, " +
                            "`thumbnail_seeking_url` TEXT, " +
                            "`image_folder_path` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`))"
                )
                // Copies each row by column name into the new table. Columns that appear in
                // neither list, such as manifest_file_path, thumbnail_file_path and
                // thumbnail_seeking_file_path, are the ones this rebuild removes. The two lists
                // must match one to one in order, because values are paired by position.
                database.execSQL(
                    "INSERT INTO backup (" +
                            "`id`, " +
                            "`item_type`, " +
                            "`title`, " +
                            "`duration`, " +
                            "`thumbnail_url`, " +
                            "`license_id`, " +
                            "`manifest_url`, " +
                            "`manifest_name`, " +
                            "`manifest_size`, " +
                            "`age_restriction`, " +
                            "`license_start_time`, " +
                            "`license_end_time`, " +
                            "`license_before_first_play`, " +
                            "`license_after_first_play`, " +
                            "`license_offline_duration`, " +
                            "`license_first_play_end_at`, " +
                            "`license_after_first_play_end_at`, " +
                            "`license_offline_end_at`, " +
                            "`state`, " +
                            "`progress`, " +
                            "`playback_position`, " +
                            "`folder_path`, " +
                            "`drm_scheme`, " +
                            "`is_license_downloaded`, " +
                            "`insert_timestamp`, " +
                            "`thumbnail_seeking_url`, " +
                            "`image_folder_path` " +
                            ") SELECT " +
                            "`id`, " +
                            "`item_type`, " +
                            "`title`, " +
                            "`duration`, " +
                            "`thumbnail_url`, " +
                            "`license_id`, " +
                            "`manifest_url`, " +
                            "`manifest_name`, " +
                            "`manifest_size`, " +
                            "`age_restriction`, " +
                            "`license_start_time`, " +
                            "`license_end_time`, " +
                            "`license_before_first_play`, " +
                            "`license_after_first_play`, " +
                            "`license_offline_duration`, " +
                            "`license_first_play_end_at`, " +
                            "`license_after_first_play_end_at`, " +
                            "`license_offline_end_at`, " +
                            "`state`, " +
                            "`progress`, " +
                            "`playback_position`, " +
                            "`folder_path`, " +
                            "`drm_scheme`, " +
                            "`is_license_downloaded`, " +
                            "`insert_timestamp`, " +
                            "`thumbnail_seeking_url`, " +
                            "`image_folder_path` " +
                            " FROM download"
                )
                // The old table must be dropped before the rename, since backup cannot take the
                // name download while that table still exists. The order create, copy, drop,
                // rename is what carries the rows across.
                database.execSQL("DROP TABLE download")
                // After this, the table named download has the version 5 layout with all its
                // copied rows.
                database.execSQL("ALTER TABLE backup RENAME TO download")
            }
        }

        /**
         * Unlike the other steps, this one keeps no data. It removes the files of every recorded
         * download and then recreates the table empty with account_id added to the primary key, so
         * existing downloads are gone after upgrading past version 5.
         */
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // delete download folder and image folder
                val cursor = database.query("SELECT `folder_path`, `image_folder_path` FROM download")
                // On an empty table moveToFirst() returns false and the loop is skipped, so
                // nothing is removed; otherwise each row is visited once.
                if (cursor.moveToFirst()) {
                    do {
                        // Both columns are NOT NULL in the version 5 layout, so getString() yields
                        // a path for each row. The file removal happens outside SQL, so it is not
                        // undone if a later statement in this migration fails.
                        FileUtils.delete(File(cursor.getString(cursor.getColumnIndex("folder_path"))))
                        FileUtils.delete(File(cursor.getString(cursor.getColumnIndex("image_folder_path"))))
                    } while (cursor.moveToNext())
                }
                // The cursor is released once all rows are read and before the table it reads from
                // is dropped.
                cursor.close()

                // Dropping instead of copying discards every row. Because the new table starts
                // with no rows, its NOT NULL columns such as account_id need no defaults.
                database.execSQL("DROP TABLE download")
                // The key is now the pair (account_id, id), so one id can appear once per
                // account_id, while repeating both values conflicts.
                database.execSQL(
                    "CREATE TABLE download (" +
                            "`account_id` TEXT NOT NULL, " +
                            "`id` INTEGER NOT NULL, " +
                            "`item_type` TEXT NOT NULL, " +
                            "`title` TEXT NOT NULL, " +
                            "`duration` INTEGER NOT NULL, " +
                            "`end_start_time` INTEGER, " +
                            "`thumbnail_url` TEXT NOT NULL, " +
                            "`sort` DOUBLE, " +
                            "`season_id` TEXT, " +
                            "`season_title` TEXT, " +
                            "`season_sort` DOUBLE, " +
                            "`series_id` TEXT, " +
                            "`series_title` TEXT, " +
                            "`series_thumbnail_url` TEXT, " +
                            "`license_id` INTEGER NOT NULL, " +
                            "`manifest_url` TEXT NOT NULL, " +
                            "`manifest_name` TEXT NOT NULL, " +
                            "`manifest_size` INTEGER NOT NULL, " +
                            "`source_type` TEXT, " +
                            "`age_restriction` INTEGER NOT NULL, " +
                            "`license_start_time` INTEGER NOT NULL, " +
                            "`license_end_time` INTEGER NOT NULL, " +
                            "`license_before_first_play` INTEGER, " +
                            "`license_after_first_play` INTEGER, " +
                            "`license_offline_duration` INTEGER, " +
                            "`license_first_play_end_at` INTEGER, " +
                            "`license_after_first_play_end_at` INTEGER, " +
                            "`license_offline_end_at` INTEGER, " +
                            "`state` TEXT NOT NULL, " +
                            "`progress` INTEGER NOT NULL, " +
                            "`playback_position` INTEGER NOT NULL, " +
                            "`folder_path` TEXT NOT NULL, " +
                            "`drm_scheme` TEXT NOT NULL, " +
                            "`is_license_downloaded` INTEGER NOT NULL, " +
                            "`insert_timestamp` INTEGER NOT NULL, " +
                            "`thumbnail_seeking_url` TEXT, " +
                            "`image_folder_path` TEXT NOT NULL, " +
                            "PRIMARY KEY(`account_id`, `id`))"
                )
            }
        }

        /**
         * Rebuilds the table to drop item_type, which the backup table does not declare, and to
         * add video_id and video_title.
         */
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // video_id and video_title carry a DEFAULT because the copy below does not name
                // them, so each copied row takes the default instead of violating NOT NULL.
                database.execSQL(
                    "CREATE TABLE backup (" +
                            "`account_id` TEXT NOT NULL, " +
                            "`id` INTEGER NOT NULL, " +
                            "`title` TEXT NOT NULL, " +
                            "`duration` INTEGER NOT NULL, " +
                            "`end_start_time` INTEGER, " +
                            "`thumbnail_url` TEXT NOT NULL, " +
                            "`sort` DOUBLE, " +
                            "`season_id` TEXT, " +
                            "`season_title` TEXT, " +
                            "`season_sort` DOUBLE, " +
                            "`series_id` TEXT, " +
                            "`series_title` TEXT, " +
                            "`series_thumbnail_url` TEXT, " +
                            "`license_id` INTEGER NOT NULL, " +
                            "`manifest_url` TEXT NOT NULL, " +
                            "`manifest_name` TEXT NOT NULL, " +
                            "`manifest_size` INTEGER NOT NULL, " +
                            "`source_type` TEXT, " +
                            "`age_restriction` INTEGER NOT NULL, " +
                            "`license_start_time` INTEGER NOT NULL, " +
                            "`license_end_time` INTEGER NOT NULL, " +
                            "`license_before_first_play` INTEGER, " +
                            "`license_after_first_play` INTEGER, " +
                            "`license_offline_duration` INTEGER, " +
                            "`license_first_play_end_at` INTEGER, " +
                            "`license_after_first_play_end_at` INTEGER, " +
                            "`license_offline_end_at` INTEGER, " +
                            "`state` TEXT NOT NULL, " +
                            "`progress` INTEGER NOT NULL, " +
                            "`playback_position` INTEGER NOT NULL, " +
                            "`folder_path` TEXT NOT NULL, " +
                            "`drm_scheme` TEXT NOT NULL, " +
                            "`is_license_downloaded` INTEGER NOT NULL, " +
                            "`insert_timestamp` INTEGER NOT NULL, " +
                            "`thumbnail_seeking_url` TEXT, " +
                            "`image_folder_path` TEXT NOT NULL, " +
                            "`video_id` TEXT NOT NULL DEFAULT '', " +
                            "`video_title` TEXT NOT NULL DEFAULT '', " +
                            "PRIMARY KEY(`account_id`, `id`))"
                )
                // The column order here differs from the CREATE statement. That is harmless
                // because both lists name their columns; only the INSERT list and the SELECT list
                // have to line up with each other.
                database.execSQL(
                    "INSERT INTO backup (" +
                            "`account_id`, " +
                            "`id`, " +
                            "`title`, " +
                            "`duration`, " +
                            "`end_start_time`, " +
                            "`thumbnail_url`, " +
                            "`license_id`, " +
                            "`sort` ," +
                            "`season_id` ," +
                            "`season_title` ," +
                            "`season_sort` ," +
                            "`series_id` ," +
                            "`series_title` ," +
                            "`series_thumbnail_url` , " +
                            "`source_type` ," +
                            "`manifest_url`, " +
                            "`manifest_name`, " +
                            "`manifest_size`, " +
                            "`age_restriction`, " +
                            "`license_start_time`, " +
                            "`license_end_time`, " +
                            "`license_before_first_play`, " +
                            "`license_after_first_play`, " +
                            "`license_offline_duration`, " +
                            "`license_first_play_end_at`, " +
                            "`license_after_first_play_end_at`, " +
                            "`license_offline_end_at`, " +
                            "`state`, " +
                            "`progress`, " +
                            "`playback_position`, " +
                            "`folder_path`, " +
                            "`drm_scheme`, " +
                            "`is_license_downloaded`, " +
                            "`insert_timestamp`, " +
                            "`thumbnail_seeking_url`, " +
                            "`image_folder_path`" +
                            ") SELECT " +
                            "`account_id`, " +
                            "`id`, " +
                            "`title`, " +
                            "`duration`, " +
                            "`end_start_time`, " +
                            "`thumbnail_url`, " +
                            "`license_id`, " +
                            "`sort` ," +
                            "`season_id` ," +
                            "`season_title` ," +
                            "`season_sort` ," +
                            "`series_id` ," +
                            "`series_title` ," +
                            "`series_thumbnail_url` , " +
                            "`source_type` ," +
                            "`manifest_url`, " +
                            "`manifest_name`, " +
                            "`manifest_size`, " +
                            "`age_restriction`, " +
                            "`license_start_time`, " +
                            "`license_end_time`, " +
                            "`license_before_first_play`, " +
                            "`license_after_first_play`, " +
                            "`license_offline_duration`, " +
                            "`license_first_play_end_at`, " +
                            "`license_after_first_play_end_at`, " +
                            "`license_offline_end_at`, " +
                            "`state`, " +
                            "`progress`, " +
                            "`playback_position`, " +
                            "`folder_path`, " +
                            "`drm_scheme`, " +
                            "`is_license_downloaded`, " +
                            "`insert_timestamp`, " +
                            "`thumbnail_seeking_url`, " +
                            "`image_folder_path` " +
                            " FROM download"
                )
                // This ends with the same drop-and-rename as 4→5, after which item_type no longer
                // exists.
                database.execSQL("DROP TABLE download")
                database.execSQL("ALTER TABLE backup RENAME TO download")
            }
        }

        /**
         * Reshapes the media columns: the values of manifest_url move to url, those of
         * manifest_size move to size, manifest_name is dropped, and a new height column is added.
         */
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // height and size are declared DEFAULT 0 NOT NULL. height is left out of the copy,
                // so every migrated row holds 0 there, while size receives the old manifest_size.
                database.execSQL(
                    "CREATE TABLE backup (" +
                            "`account_id` TEXT NOT NULL, " +
                            "`id` INTEGER NOT NULL, " +
                            "`title` TEXT NOT NULL, " +
                            "`duration` INTEGER NOT NULL, " +
                            "`end_start_time` INTEGER, " +
                            "`thumbnail_url` TEXT NOT NULL, " +
                            "`sort` DOUBLE, " +
                            "`season_id` TEXT, " +
                            "`season_title` TEXT, " +
                            "`season_sort` DOUBLE, " +
                            "`series_id` TEXT, " +
                            "`series_title` TEXT, " +
                            "`series_thumbnail_url` TEXT, " +
                            "`license_id` INTEGER NOT NULL, " +
                            "`url` TEXT NOT NULL, " +
                            "`height` INTEGER DEFAULT 0 NOT NULL, " +
                            "`size` INTEGER DEFAULT 0 NOT NULL, " +
                            "`source_type` TEXT, " +
                            "`age_restriction` INTEGER NOT NULL, " +
                            "`license_start_time` INTEGER NOT NULL, " +
                            "`license_end_time` INTEGER NOT NULL, " +
                            "`license_before_first_play` INTEGER, " +
                            "`license_after_first_play` INTEGER, " +
                            "`license_offline_duration` INTEGER, " +
                            "`license_first_play_end_at` INTEGER, " +
                            "`license_after_first_play_end_at` INTEGER, " +
                            "`license_offline_end_at` INTEGER, " +
                            "`state` TEXT NOT NULL, " +
                            "`progress` INTEGER NOT NULL, " +
                            "`playback_position` INTEGER NOT NULL, " +
                            "`folder_path` TEXT NOT NULL, " +
                            "`drm_scheme` TEXT NOT NULL, " +
                            "`is_license_downloaded` INTEGER NOT NULL, " +
                            "`insert_timestamp` INTEGER NOT NULL, " +
                            "`thumbnail_seeking_url` TEXT, " +
                            "`image_folder_path` TEXT NOT NULL, " +
                            "`video_id` TEXT NOT NULL DEFAULT '', " +
                            "`video_title` TEXT NOT NULL DEFAULT '', " +
                            "PRIMARY KEY(`account_id`, `id`))"
                )
                // The renaming happens by position: url and size sit in the INSERT list at the
                // same places as manifest_url and manifest_size in the SELECT list. A row with
                // manifest_url 'a.mpd' and manifest_size 1200 therefore comes out with url
                // 'a.mpd', size 1200 and height 0.
                database.execSQL(
                    "INSERT INTO backup (" +
                            "`account_id`, " +
                            "`id`, " +
                            "`title`, " +
                            "`duration`, " +
                            "`end_start_time`, " +
                            "`thumbnail_url`, " +
                            "`license_id`, " +
                            "`sort` ," +
                            "`season_id` ," +
                            "`season_title` ," +
                            "`season_sort` ," +
                            "`series_id` ," +
                            "`series_title` ," +
                            "`series_thumbnail_url` , " +
                            "`source_type` ," +
                            "`url`, " +
                            "`size`, " +
                            "`age_restriction`, " +
                            "`license_start_time`, " +
                            "`license_end_time`, " +
                            "`license_before_first_play`, " +
                            "`license_after_first_play`, " +
                            "`license_offline_duration`, " +
                            "`license_first_play_end_at`, " +
                            "`license_after_first_play_end_at`, " +
                            "`license_offline_end_at`, " +
                            "`state`, " +
                            "`progress`, " +
                            "`playback_position`, " +
                            "`folder_path`, " +
                            "`drm_scheme`, " +
                            "`is_license_downloaded`, " +
                            "`insert_timestamp`, " +
                            "`thumbnail_seeking_url`, " +
                            "`image_folder_path`, " +
                            "`video_id`, " +
                            "`video_title`" +
                            ") SELECT " +
                            "`account_id`, " +
                            "`id`, " +
                            "`title`, " +
                            "`duration`, " +
                            "`end_start_time`, " +
                            "`thumbnail_url`, " +
                            "`license_id`, " +
                            "`sort` ," +
                            "`season_id` ," +
                            "`season_title` ," +
                            "`season_sort` ," +
                            "`series_id` ," +
                            "`series_title` ," +
                            "`series_thumbnail_url` , " +
                            "`source_type` ," +
                            "`manifest_url`, " +
                            "`manifest_size`, " +
                            "`age_restriction`, " +
                            "`license_start_time`, " +
                            "`license_end_time`, " +
                            "`license_before_first_play`, " +
                            "`license_after_first_play`, " +
                            "`license_offline_duration`, " +
                            "`license_first_play_end_at`, " +
                            "`license_after_first_play_end_at`, " +
                            "`license_offline_end_at`, " +
                            "`state`, " +
                            "`progress`, " +
                            "`playback_position`, " +
                            "`folder_path`, " +
                            "`drm_scheme`, " +
                            "`is_license_downloaded`, " +
                            "`insert_timestamp`, " +
                            "`thumbnail_seeking_url`, " +
                            "`image_folder_path`, " +
                            "`video_id`, " +
                            "`video_title` " +
                            " FROM download"
                )
                // Once the old table is dropped, manifest_name and the manifest_* names are gone,
                // and the renamed table is the version 8 layout that Room checks against
                // DownloadEntity.
                database.execSQL("DROP TABLE download")
                database.execSQL("ALTER TABLE backup RENAME TO download")
            }
        }

        @Volatile
        var instance: DownloadDatabase? = null

        /**
         * The one database of the process, built by create() on first use.
         */
        fun getInstance(context: Context): DownloadDatabase =
            instance ?: synchronized(this) {
                // The second null check under the lock stops two threads that both saw null on the
                // fast path from each building a database. The first thread to enter stores its
                // instance, and any later one returns that same instance.
                instance ?: create(context).also { instance = it }
            }

        /**
         * Each call builds a new, separate database object and does not store it in instance, so
         * code that wants the shared one goes through getInstance().
         */
        fun create(context: Context): DownloadDatabase {
            // The application context is passed so that the database, held in a static field,
            // keeps no reference to a shorter-lived context such as an Activity. All seven
            // migrations are registered here, and Room chains them by version, so a file at
            // version 2 runs 2→3 through 7→8 in that order.
            return Room.databaseBuilder(
                context.applicationContext,
                DownloadDatabase::class.java,
                "Download.db"
            ).addMigrations(
                MIGRATION_1_2,
                MIGRATION_2_3,
                MIGRATION_3_4,
                MIGRATION_4_5,
                MIGRATION_5_6,
                MIGRATION_6_7,
                MIGRATION_7_8
            ).build()
        }
    }
}
