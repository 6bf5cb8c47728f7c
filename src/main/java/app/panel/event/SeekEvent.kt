package app.panel.event

import event.BusEvent

/**
 * Seek bar events on the TV player's bus: the seek bar posts Position when it gains focus and
 * Reset when it loses it; the thumbs bar shows, moves and clears its thumbnails on ShowThumbs,
 * HideThumbs and ResetThumbs.
 */
sealed class SeekEvent : BusEvent() {
    data class Position(val position: Long) : SeekEvent()
    object Reset : SeekEvent()
    data class ShowThumbs(val position: Long) : SeekEvent()
    data class HideThumbs(val position: Long) : SeekEvent()
    object ResetThumbs : SeekEvent()
}
