/*
 * Pairs a license id with its time limits, stored in one row.
 */
package com.pritatia.android.daas.downloader.data

import androidx.room.ColumnInfo
import androidx.room.Embedded

data class License(
    @ColumnInfo(name = "license_id") val id: Int,
    @Embedded val time: LicenseTime
)
