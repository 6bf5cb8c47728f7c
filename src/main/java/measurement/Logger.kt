package measurement

import android.util.Log

/** The measurement log, one Channel for each level. */
class Logger {
    val error = Channel(Log.ERROR)
    val warn = Channel(Log.WARN)
    val verbose = Channel(Log.VERBOSE)

    /** One log level. */
    class Channel(private val priority: Int) {
        fun log(message: String) {
            Log.println(priority, "FA", message)
        }

        /** A message about name (an event or parameter name). */
        fun log(name: String, message: String) {
            Log.println(priority, "FA", "$message: $name")
        }
    }
}
