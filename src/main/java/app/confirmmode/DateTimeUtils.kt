/*
 * Formats and parses timestamps in fixed patterns and decides whether a moment lies within a
 * from–to period. parse returns null for null or malformed text instead of throwing, so
 * isWithinPeriod treats an unreadable bound as outside the period.
 */
package app.confirmmode

import app.repository.SettingRepository
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import java.util.Locale

object DateTimeUtils {
    /**
     * ConfirmModeClickListener uses this pattern both when hashing key dates and when storing the
     * expiry date.
     */
    val DATE_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.JAPAN)
    val DATE_TIME_FORMATTER: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.JAPAN)
    val DATE_TIME_MILLIS_FORMATTER: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS", Locale.JAPAN)

    fun format(time: LocalDateTime): String = time.format(DATE_TIME_FORMATTER)

    fun parse(value: String?): LocalDateTime? {
        if (value == null) return null
        return try {
            LocalDateTime.parse(value, DATE_TIME_FORMATTER)
        } catch (e: DateTimeParseException) {
            null
        }
    }

    fun isWithinPeriod(from: String?, to: String?, confirmMode: Boolean): Boolean {
        val fromTime = parse(from)
        if (fromTime == null) {
            return false
        }
        val toTime = parse(to)
        if (toTime == null) {
            return false
        }
        // When both the argument and the stored status are in confirm mode, the stored
        // KEY_PUBLISH_DATE is compared instead of the clock. An absent, empty or unparsable
        // publish date counts as within the period.
        return if (confirmMode && SettingRepository().getConfirmModeStatus().confirmMode) {
            val publishDate =
                SettingRepository().prefs.getString("KEY_PUBLISH_DATE", null)
            if (publishDate.isNullOrEmpty()) {
                true
            } else {
                val publishTime = parse(publishDate)
                if (publishTime == null) {
                    true
                } else {
                    // Both bounds are inclusive.
                    publishTime.compareTo(fromTime) >= 0 && publishTime.compareTo(toTime) <= 0
                }
            }
        } else {
            // Truncating to seconds keeps the upper bound inclusive for its whole second:
            // 12:00:00.5 becomes 12:00:00, which is not after a bound of 12:00:00.
            val now = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS)
            now.compareTo(fromTime) >= 0 && now.compareTo(toTime) <= 0
        }
    }
}
