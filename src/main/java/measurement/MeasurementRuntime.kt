package measurement

import android.util.Log

/** The running measurement component and its log. */
class MeasurementRuntime(val logger: Logger) {

    /** The measurement log; error is its error level. */
    class Logger {
        val error = Channel(Log.ERROR)
    }

    /** One log level: a message with the name it concerns. */
    class Channel(private val priority: Int) {
        fun log(name: String, message: String) {
            Log.println(priority, "FA", "$message: $name")
        }
    }

    companion object {
        /** Throws when the logger has not been created. */
        @JvmStatic
        fun ensureInitialized(logger: Logger?) {
            if (logger == null) {
                throw IllegalStateException("Component not created")
            }
        }
    }
}
