/*
 * Room database definition that declares the ContentItem, ContentTag and Setting entities at
 * schema version 1, plus the abstract DAO accessor that the generated LorsanixDatabase_Impl fills
 * in.
 */
package com.au.lorsanix.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.content.dao.ContentDao;

import app.content.model.ContentItem;
import app.content.model.ContentTag;
import app.content.model.Setting;

@Database(
        entities = {
                ContentItem.class,
                ContentTag.class,
                Setting.class},
        version = 1)
public abstract class LorsanixDatabase extends RoomDatabase {
    public abstract ContentDao getDao();
}
