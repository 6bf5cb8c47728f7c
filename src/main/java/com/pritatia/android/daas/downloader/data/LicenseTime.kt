/*
 * Holds a license's time limits as integer timestamps in seconds and checks a given second against
 * them. A null optional limit means that limit does not apply. isValid and getExpiredTimestamp
 * read the same fields.
 */
package com.pritatia.android.daas.downloader.data

import androidx.room.ColumnInfo

data class LicenseTime(
    @ColumnInfo(name = "license_start_time") val startAt: Int,
    @ColumnInfo(name = "license_end_time") val endAt: Int,
    @ColumnInfo(name = "license_before_first_play") val beforeFirstPlay: Int?,
    @ColumnInfo(name = "license_after_first_play") val afterFirstPlay: Int?,
    @ColumnInfo(name = "license_offline_duration") val offlineDuration: Int?,
    @ColumnInfo(name = "license_first_play_end_at") val firstPlayEndAt: Int?,
    @ColumnInfo(name = "license_after_first_play_end_at") val afterFirstPlayEndAt: Int?,
    @ColumnInfo(name = "license_offline_end_at") val offlineEndAt: Int?
) {

    /**
     * Bounds are inclusive, so a timestamp equal to startAt, endAt or a play end limit still
     * passes.
     */
    fun isValid(timestampInSec: Int): Boolean {
        // check start & end time
        val startAt = this.startAt
        val endAt = this.endAt
        if (startAt > timestampInSec || endAt < timestampInSec) {
            return false
        }

        // check offline time
        val offlineEndAt = this.offlineEndAt
        if (offlineEndAt != null && timestampInSec > offlineEndAt) {
            return false
        }

        // check play time
        val afterFirstPlayEndAt = this.afterFirstPlayEndAt
        val firstPlayEndAt = this.firstPlayEndAt
        // A set afterFirstPlayEndAt takes precedence, and firstPlayEndAt is then ignored even if
        // it is earlier.
        if (afterFirstPlayEndAt != null) {
            return timestampInSec <= afterFirstPlayEndAt
        } else if (firstPlayEndAt != null) {
            return timestampInSec <= firstPlayEndAt
        }

        return true
    }

    /**
     * Returns the earliest set limit, treating nulls as Int.MAX_VALUE. Example: endAt 1000,
     * offlineEndAt 800 and firstPlayEndAt 900 give 800.
     */
    fun getExpiredTimestamp(): Int {
        val endAt = this.endAt
        val offlineEndAt = this.offlineEndAt ?: Int.MAX_VALUE
        val playEndAt = this.afterFirstPlayEndAt ?: this.firstPlayEndAt ?: Int.MAX_VALUE
        return minOf(endAt, offlineEndAt, playEndAt)
    }
}
