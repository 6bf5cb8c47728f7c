package app.downloader.usecase

import com.pritatia.android.daas.internal.db.DownloadDatabase

/**
 * Holds the open download database for DBManager and its query coroutines.
 */
class DownloadDatabaseHolder(val database: DownloadDatabase)
