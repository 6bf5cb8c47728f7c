/*
 * Room data-access interface for the download table, written as Kotlin suspend functions: each
 * method takes a Continuation and returns an Object, as compiled suspend functions do.
 */
package com.pritatia.android.daas.internal.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import app.download2.DownloadEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@Dao
public interface DownloadDao {

    /**
     * REPLACE overwrites an existing row with the same primary key, which the table defines as
     * account_id and id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insert(DownloadEntity entity, Continuation<? super Unit> $completion);

    @Delete
    Object delete(DownloadEntity entity, Continuation<? super Unit> $completion);

    @Update
    Object update(DownloadEntity entity, Continuation<? super Unit> $completion);

    /**
     * Rows come back oldest insert_timestamp first.
     */
    @Query("SELECT * FROM download WHERE download.account_id = :accountId ORDER BY insert_timestamp ASC")
    Object queryDownloadsByAccountId(String accountId, Continuation<? super List<DownloadEntity>> $completion);

    /**
     * Same order, for downloads of every account other than the given one.
     */
    @Query("SELECT * FROM download WHERE download.account_id != :accountId ORDER BY insert_timestamp ASC")
    Object queryDownloadsExceptAccountId(String accountId, Continuation<? super List<DownloadEntity>> $completion);
}
