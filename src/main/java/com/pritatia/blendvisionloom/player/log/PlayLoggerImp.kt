/*
 * Turns player log calls into VideoEvent objects and forwards them to an EventListener, dropping
 * any event that a registered filtering case rejects. Only the undefined-event case is registered,
 * and release cuts the listener off.
 */
package com.pritatia.blendvisionloom.player.log

import com.pritatia.android.paas.player.common.callback.PlayLogger
import com.pritatia.blendvisionloom.player.eventListener.EventListener
import com.pritatia.blendvisionloom.player.util.BVLLogger

class PlayLoggerImp(private var eventListener: EventListener?) : PlayLogger {

    private val logFilter = LogFilter()
    private val undefinedEventLogFilteringCase = UndefinedEventLogFilteringCase()

    init {
        logFilter.addFilteringCase(undefinedEventLogFilteringCase)
    }


    override fun logEvent(eventName: String, properties: Map<String, *>) {
        BVLLogger.info("onLogEvent: event=" + "$eventName")
        val event = VideoEventHelper.from(eventName, properties)
        // The filter runs only while a listener is set, so stateful cases see no events after
        // release.
        eventListener?.takeUnless { logFilter.shouldFiltered(event) }?.onVideoEvent(event)
    }


    fun release() {
        eventListener = null
    }

    fun reachEndOfPlayback() {
    }

    fun interface LogFilteringCase {
        fun shouldFiltered(event: VideoEvent): Boolean
    }

    class LogFilter {
        private val filterCases = ArrayList<LogFilteringCase>()
        fun addFilteringCase(lfc: LogFilteringCase) {
            filterCases.add(lfc)
        }

        /**
         * Cases are checked in the order they were added, and the first true ends the loop, so
         * later cases miss that event; an empty list filters nothing.
         */
        fun shouldFiltered(event: VideoEvent): Boolean {
            for (lfc in filterCases) {
                if (lfc.shouldFiltered(event)) return true
            }
            return false
        }
    }
}
