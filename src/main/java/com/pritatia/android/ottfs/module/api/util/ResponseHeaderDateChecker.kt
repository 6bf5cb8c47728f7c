/*
 * Measures how far the server clock, read from a response's Date header, is from the device clock.
 * isExceedMaxTimeLag gets the header text through getHeaderDateStr, turns it into epoch
 * milliseconds with parseDateTime, and compares the absolute gap to a limit. toDateTime formats a
 * device time in GMT with the same pattern, for messages.
 */
package com.pritatia.android.ottfs.module.api.util

import androidx.annotation.VisibleForTesting
import okhttp3.Headers
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

internal class ResponseHeaderDateChecker {
    companion object {
        @VisibleForTesting
        const val KEY_DATE = "Date"

        const val DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss z"

        internal fun toDateTime(millis: Long) : String {
            val cal = Calendar.getInstance()
            cal.timeInMillis = millis
            val df = SimpleDateFormat(DATE_PATTERN, Locale.US).apply {
                timeZone = TimeZone.getTimeZone("GMT")
            }
            return df.format(cal.time)
        }
    }

    internal fun getHeaderDateStr(responseHeader: Headers?): String {
        return responseHeader?.get(KEY_DATE) ?: ""
    }

    // return true if exceed threshold.
    fun isExceedMaxTimeLag(responseHeader: Headers?, maxTimeLagMs: Long?): Boolean {
        // A missing header, a null limit or an unparsable date all give false, so a response that
        // cannot be judged is let through.
        if (responseHeader == null || maxTimeLagMs == null) return false
        val httpTime = parseDateTime(getHeaderDateStr(responseHeader))
        if (httpTime <= 0) return false

        // abs treats a server clock that is ahead the same as one that is behind; for example, a
        // 5000 ms gap with a 5000 ms limit returns true because the test is >=.
        val timeLagMs = abs(httpTime - System.currentTimeMillis())
        return timeLagMs >= maxTimeLagMs
    }

    /*
        Parses an HTTP date such as "Mon, 14 Dec 2020 17:37:45 GMT";
        returns 0 when the value is blank or cannot be parsed.
     */
    @VisibleForTesting
    internal fun parseDateTime(httpDate: String): Long {
        if (httpDate.isBlank()) return 0

        val sdf = SimpleDateFormat(DATE_PATTERN, Locale.US)
        try {
            val d: Date = sdf.parse(httpDate)
            return d.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return 0
    }
}
