package util

import com.google.android.exoplayer2.util.Util
import java.util.Formatter

/**
 * Formats a position for the player controls, e.g. 65,000 ms as "1:05" and 3,725,000 ms as
 * "1:02:05", writing through the caller's builder and formatter so they can be reused.
 */
object TimeFormat {
    fun formatTime(builder: StringBuilder, formatter: Formatter, timeMs: Long): String =
        Util.getStringForTime(builder, formatter, timeMs)
}
