/*
 * Builds an OfflineRepository over the DownloadDatabase that getInstance returns for the
 * application context.
 */
package com.pritatia.android.ottfs.offline.model

import android.content.Context
import com.pritatia.android.ottfs.offline.db.DownloadDatabase

object InjectorUtils {
    fun getOfflineRepository(context: Context): OfflineRepository {
        return OfflineRepository(getDownloadDatabase(context))
    }

    private fun getDownloadDatabase(context: Context): DownloadDatabase {
        // Always hands getInstance the application context, whichever Context the caller passed.
        return DownloadDatabase.getInstance(context.applicationContext)
    }
}
