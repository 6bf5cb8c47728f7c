package measurement

import android.os.Bundle

/** Logs an analytics event by name with its parameters (app.player3.PlayerEventHandler). */
interface EventLogger {
    fun logEvent(bundle: Bundle?, str: String?)
}
