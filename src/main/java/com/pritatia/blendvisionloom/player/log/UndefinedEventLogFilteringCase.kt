/*
 * Filters out only VideoEvent.UndefinedEventLog events and lets every other event through.
 */
package com.pritatia.blendvisionloom.player.log

class UndefinedEventLogFilteringCase : PlayLoggerImp.LogFilteringCase{
    override fun shouldFiltered(logEvent: VideoEvent): Boolean {
        return logEvent is VideoEvent.UndefinedEventLog
    }
}
