/*
 * Holds the parsed cues of one WebVTT thumbnail track, with the shared patterns and timestamp
 * conversion used to parse it. Each new parser overwrites the companion-wide THUMBNAIL_URL_PREFIX
 * with the track URL's directory, so sprite URLs resolve against the parser created most recently.
 */
package thumbnail

import java.util.concurrent.TimeUnit

class VttParser(url: String) {

    companion object {
        lateinit var THUMBNAIL_URL_PREFIX: String
        private const val VTT_TIME_FORMAT = "\\d{2}:\\d{2}:\\d{2}.\\d{3}"
        val timeRangePattern = Regex("$VTT_TIME_FORMAT\\s*-->\\s*$VTT_TIME_FORMAT")
        val spritePattern = Regex(".+#xywh=\\d+,\\d+,\\d+,\\d+")

        /**
         * Converts hh:mm:ss.mmm to milliseconds. For example, 01:02:03.456 gives 3600000 + 120000
         * + 3000 + 456 = 3723456.
         */
        fun parseTimestamp(timestamp: String): Long {
            val infoPair = timestamp.substringBefore(".").split(":")
            val millis = timestamp.substringAfter(".")
            return TimeUnit.HOURS.toMillis(infoPair[0].toLong()) +
                    TimeUnit.MINUTES.toMillis(infoPair[1].toLong()) +
                    TimeUnit.SECONDS.toMillis(infoPair[2].toLong()) +
                    TimeUnit.MILLISECONDS.toMillis(millis.toLong())
        }
    }

    val cues = ArrayList<ThumbnailSprite>()

    init {
        THUMBNAIL_URL_PREFIX = url.substringBeforeLast("/")
    }
}
