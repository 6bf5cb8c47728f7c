/*
 * RoomOpenHelper drives setup: createOpenHelper wraps a Delegate whose callbacks build the tables
 * on first creation, turn on foreign keys and the invalidation tracker on each open, and check the
 * live schema against hard-coded TableInfo descriptions. The identity hash written into
 * room_master_table must equal the one passed to RoomOpenHelper, so that a schema change is
 * detected when the database is opened. getDao lazily builds a single ContentDaoImpl bound to this
 * database. clearAllTables wipes every row inside one transaction and then compacts the file. The
 * table names in createInvalidationTracker, createAllTables and onValidateSchema must stay in
 * sync.
 */
package com.au.lorsanix.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.content.dao.ContentDao;
import app.content.dao.ContentDaoImpl;

/**
 * Room implementation of LorsanixDatabase. It creates, opens and validates the three-table schema and
 * hands out one shared DAO.
 */
public final class LorsanixDatabase_Impl extends LorsanixDatabase {
    /**
     * Volatile so the double-checked locking in getDao publishes a fully built DAO to other
     * threads.
     */
    public volatile ContentDaoImpl dao;

    @Override
    public final ContentDao getDao() {
        // Fast path without a lock once the DAO exists.
        if (this.dao != null) {
            return this.dao;
        }
        synchronized (this) {
            // Checked again under the lock, so two threads that both saw null cannot each build a
            // DAO.
            if (this.dao == null) {
                this.dao = new ContentDaoImpl(this);
            }
            return this.dao;
        }
    }

    /**
     * The tracker watches the three entity tables by name; this schema has no FTS shadow tables
     * and no views, so both maps stay empty.
     */
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "content_item", "content_tag", "setting");
    }

    @Override
    public final void clearAllTables() {
        // Throws if called on the main thread, because it runs blocking deletes and a VACUUM.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Moves foreign key checks to commit time, so deleting content_item before content_tag
            // cannot fail partway through; content_tag rows reference content_item.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `content_item`");
            _db.execSQL("DELETE FROM `content_tag`");
            _db.execSQL("DELETE FROM `setting`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete throws, so a failed clear rolls back instead of leaving the
            // transaction open.
            super.endTransaction();
            // Forces a full write-ahead-log checkpoint so the deleted pages reach the main file
            // before VACUUM; the returned cursor is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped when an enclosing transaction is
            // still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version 1 here must match the version in the Database annotation.
        RoomOpenHelper.Delegate open = new RoomOpenHelper.Delegate(1) {
            public final void createAllTables(@NonNull SupportSQLiteDatabase _db) {
                // Only content_id is NOT NULL, and it is the sole primary key; every other column
                // accepts null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `content_item` (`content_id` INTEGER NOT NULL, `player` INTEGER, `enable` INTEGER, `outer_contents` INTEGER, `is_vertical` INTEGER, `v_thumbnail` TEXT, `h_thumbnail` TEXT, `pr_top_background` TEXT, `pr_bottom_background` TEXT, `name` TEXT, `description` TEXT, `copyright` TEXT, `external_url` TEXT, `external_words` TEXT, `external_need_login` INTEGER, `external_show` INTEGER, `introduction_url` TEXT, `introduction_words` TEXT, `introduction_need_login` INTEGER, `introduction_show` INTEGER, `introduction_icon` TEXT, `start_date` TEXT, `end_date` TEXT, `provider` TEXT, `provider_id` INTEGER, `background_color` TEXT, `video_contents_id` TEXT, `drm` INTEGER, `dash_url` TEXT, `dash_low_quality_url` TEXT, `hls_url` TEXT, `hls_low_quality_url` TEXT, `lesson_status` INTEGER, `play_time` INTEGER, PRIMARY KEY(`content_id`))");
                // Tags are keyed by (content_id, sort_order), so one item can hold many ordered
                // tags, and deleting an item cascades to its tags once foreign keys are on.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `content_tag` (`content_id` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`content_id`, `sort_order`), FOREIGN KEY(`content_id`) REFERENCES `content_item`(`content_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `setting` (`id` INTEGER NOT NULL, `update_version` TEXT NOT NULL, `origin_version` TEXT NOT NULL, `app_build_type` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Room's bookkeeping table; row 42 holds the identity hash that RoomOpenHelper
                // compares on later opens, and it must equal the first hash passed at
                // construction.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c3a8b9d31cc37796139ec8897dfd15a1')");
            }

            // Used for destructive migration: it drops all three tables, then lets each registered
            // callback react before the tables are rebuilt.
            public final void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `content_item`");
                _db.execSQL("DROP TABLE IF EXISTS `content_tag`");
                _db.execSQL("DROP TABLE IF EXISTS `setting`");
                LorsanixDatabase_Impl database = LorsanixDatabase_Impl.this;
                if (database.mCallbacks != null) {
                    int size = database.mCallbacks.size();
                    for (int i2 = 0; i2 < size; ++i2)
                        database.mCallbacks.get(i2).onDestructiveMigration(_db);
                }
            }

            // Runs after createAllTables on a brand-new database and only forwards the event to
            // the registered callbacks.
            public final void onCreate(@NonNull SupportSQLiteDatabase _db) {
                LorsanixDatabase_Impl database = LorsanixDatabase_Impl.this;
                if (database.mCallbacks != null) {
                    int size = database.mCallbacks.size();
                    for (int i2 = 0; i2 < size; ++i2)
                        database.mCallbacks.get(i2).onCreate(_db);
                }
            }

            public final void onOpen(@NonNull SupportSQLiteDatabase _db) {
                LorsanixDatabase_Impl database = LorsanixDatabase_Impl.this;
                // Stores the open connection on the database so that later transactions and
                // queries use it.
                database.mDatabase = _db;
                // SQLite turns foreign key enforcement off for each new connection, so without
                // this the cascade from content_item to content_tag would not happen.
                _db.execSQL("PRAGMA foreign_keys = ON");
                // Sets up change tracking on this connection so that observers of the three tables
                // are notified.
                database.internalInitInvalidationTracker(_db);
                if (database.mCallbacks != null)
                    for (int i2 = 0, size = database.mCallbacks.size(); i2 < size; ++i2)
                        database.mCallbacks.get(i2).onOpen(_db);
            }

            public final void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {

            }

            // Runs before any migration and removes FTS sync triggers, so they are not carried
            // into the migrated schema.
            public final void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Builds the expected description of each table, reads the actual one from SQLite and
            // returns at the first mismatch with both versions in the message; RoomOpenHelper
            // treats an invalid result as a failed open. Any column edited in createAllTables has
            // to be edited here as well, and the hashes changed.
            public final RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
                // Column arguments are name, SQL type, NOT NULL, primary key position (0 means not
                // part of the key), default value and origin; 34 entries, one for each column
                // created for content_item.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(34);
                columns.put("content_id", new TableInfo.Column("content_id", "INTEGER", true, 1, null, 1));
                columns.put("player", new TableInfo.Column("player", "INTEGER", false, 0, null, 1));
                columns.put("enable", new TableInfo.Column("enable", "INTEGER", false, 0, null, 1));
                columns.put("outer_contents", new TableInfo.Column("outer_contents", "INTEGER", false, 0, null, 1));
                columns.put("is_vertical", new TableInfo.Column("is_vertical", "INTEGER", false, 0, null, 1));
                columns.put("v_thumbnail", new TableInfo.Column("v_thumbnail", "TEXT", false, 0, null, 1));
                columns.put("h_thumbnail", new TableInfo.Column("h_thumbnail", "TEXT", false, 0, null, 1));
                columns.put("pr_top_background", new TableInfo.Column("pr_top_background", "TEXT", false, 0, null, 1));
                columns.put("pr_bottom_background", new TableInfo.Column("pr_bottom_background", "TEXT", false, 0, null, 1));
                columns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                columns.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                columns.put("copyright", new TableInfo.Column("copyright", "TEXT", false, 0, null, 1));
                columns.put("external_url", new TableInfo.Column("external_url", "TEXT", false, 0, null, 1));
                columns.put("external_words", new TableInfo.Column("external_words", "TEXT", false, 0, null, 1));
                columns.put("external_need_login", new TableInfo.Column("external_need_login", "INTEGER", false, 0, null, 1));
                columns.put("external_show", new TableInfo.Column("external_show", "INTEGER", false, 0, null, 1));
                columns.put("introduction_url", new TableInfo.Column("introduction_url", "TEXT", false, 0, null, 1));
                columns.put("introduction_words", new TableInfo.Column("introduction_words", "TEXT", false, 0, null, 1));
                columns.put("introduction_need_login", new TableInfo.Column("introduction_need_login", "INTEGER", false, 0, null, 1));
                columns.put("introduction_show", new TableInfo.Column("introduction_show", "INTEGER", false, 0, null, 1));
                columns.put("introduction_icon", new TableInfo.Column("introduction_icon", "TEXT", false, 0, null, 1));
                columns.put("start_date", new TableInfo.Column("start_date", "TEXT", false, 0, null, 1));
                columns.put("end_date", new TableInfo.Column("end_date", "TEXT", false, 0, null, 1));
                columns.put("provider", new TableInfo.Column("provider", "TEXT", false, 0, null, 1));
                columns.put("provider_id", new TableInfo.Column("provider_id", "INTEGER", false, 0, null, 1));
                columns.put("background_color", new TableInfo.Column("background_color", "TEXT", false, 0, null, 1));
                columns.put("video_contents_id", new TableInfo.Column("video_contents_id", "TEXT", false, 0, null, 1));
                columns.put("drm", new TableInfo.Column("drm", "INTEGER", false, 0, null, 1));
                columns.put("dash_url", new TableInfo.Column("dash_url", "TEXT", false, 0, null, 1));
                columns.put("dash_low_quality_url", new TableInfo.Column("dash_low_quality_url", "TEXT", false, 0, null, 1));
                columns.put("hls_url", new TableInfo.Column("hls_url", "TEXT", false, 0, null, 1));
                columns.put("hls_low_quality_url", new TableInfo.Column("hls_low_quality_url", "TEXT", false, 0, null, 1));
                columns.put("lesson_status", new TableInfo.Column("lesson_status", "INTEGER", false, 0, null, 1));
                columns.put("play_time", new TableInfo.Column("play_time", "INTEGER", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo expect = new TableInfo("content_item", columns, foreignKeys, indices);
                TableInfo found = TableInfo.read(_db, "content_item");
                // Reached, for example, when an older file lacks play_time: the column sets
                // differ, so the open fails with both table descriptions in the message.
                if (!expect.equals(found))
                    return new RoomOpenHelper.ValidationResult(false, "content_item(com.au.lorsanix.db.entity.ContentItem).\n Expected:\n" + expect + "\n Found:\n" + found);

                HashMap<String, TableInfo.Column> columns1 = new HashMap<>(3);
                String name = "content_id";
                columns1.put(name, new TableInfo.Column(name, "INTEGER", true, 1, null, 1));
                String name1 = "sort_order";
                // Primary key position 2 after content_id at position 1, matching the order in
                // PRIMARY KEY(content_id, sort_order).
                columns1.put(name1, new TableInfo.Column(name1, "INTEGER", true, 2, null, 1));
                String name2 = "name";
                columns1.put(name2, new TableInfo.Column(name2, "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeys1 = new HashSet<>(1);
                // The arguments are the referenced table, the on-delete action, the on-update
                // action, the local columns and the referenced columns; they mirror the CASCADE
                // delete and NO ACTION update in the CREATE statement.
                foreignKeys1.add(new TableInfo.ForeignKey("content_item", "CASCADE", "NO ACTION", Arrays.asList("content_id"), Arrays.asList("content_id")));
                HashSet<TableInfo.Index> indices1 = new HashSet<>(0);
                TableInfo expected1 = new TableInfo("content_tag", columns1, foreignKeys1, indices1);
                TableInfo found1 = TableInfo.read(_db, "content_tag");
                if (!expected1.equals(found1))
                    return new RoomOpenHelper.ValidationResult(false, "content_tag(com.au.lorsanix.db.entity.ContentTag).\n Expected:\n" + expected1 + "\n Found:\n" + found1);

                // All four setting columns are NOT NULL, and id alone is the key.
                HashMap<String, TableInfo.Column> columns2 = new HashMap<>(4);
                String name3 = "id";
                columns2.put(name3, new TableInfo.Column(name3, "INTEGER", true, 1, null, 1));
                String name4 = "update_version";
                columns2.put(name4, new TableInfo.Column(name4, "TEXT", true, 0, null, 1));
                String name5 = "origin_version";
                columns2.put(name5, new TableInfo.Column(name5, "TEXT", true, 0, null, 1));
                String name6 = "app_build_type";
                columns2.put(name6, new TableInfo.Column(name6, "TEXT", true, 0, null, 1));

                final HashSet<TableInfo.ForeignKey> foreignKeys2 = new HashSet<>(0);

                final HashSet<TableInfo.Index> indices2 = new HashSet<>(0);

                TableInfo expected2 = new TableInfo("setting", columns2, foreignKeys2, indices2);

                TableInfo info2 = TableInfo.read(_db, "setting");
                if (!expected2.equals(info2))
                    return new RoomOpenHelper.ValidationResult(false, "setting(com.au.lorsanix.db.entity.Setting).\n Expected:\n" + expected2 + "\n Found:\n" + info2);
                // Reached only when all three tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };

        // Takes the identity hash, which must equal the one stored in room_master_table, and a
        // second legacy hash that it also accepts when checking an existing file.
        RoomOpenHelper helper = new RoomOpenHelper(configuration, open,
                "c3a8b9d31cc37796139ec8897dfd15a1", "58b200271b4b555e6c82be8e878ec2b5");
        // Making the RoomOpenHelper the SQLite callback routes create, upgrade and open events
        // through the delegate above.
        SupportSQLiteOpenHelper.Configuration sqlConfiguration =
                SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                        .name(configuration.name).callback(helper).build();
        // The factory comes from the configuration, so the builder decides which SQLite helper
        // implementation backs the database.
        return configuration.sqliteOpenHelperFactory.create(sqlConfiguration);
    }

    @NonNull
    @Override
    public final List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, so the list is empty and only manual or destructive
        // migrations apply.
        return Arrays.asList();
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty because no auto-migration needs a spec.
        final Set<Class<? extends AutoMigrationSpec>> specs = new HashSet<>();
        return specs;
    }

    @NonNull
    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final Map<Class<?>, List<Class<?>>> typeConvertersMap = new HashMap<>();
        // The DAO is registered with an empty list, meaning it needs no type converters to be
        // supplied.
        typeConvertersMap.put(ContentDao.class, Collections.emptyList());
        return typeConvertersMap;
    }
}
