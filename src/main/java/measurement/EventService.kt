package measurement

import android.os.Handler

/**
 * The measurement service that logged events are handed to: its runtime (null until created)
 * and the handler whose thread records the events.
 */
class EventService(val runtime: MeasurementRuntime?, private val handler: Handler) {
    fun scheduler(): Handler = handler
}
