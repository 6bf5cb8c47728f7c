package app.panel.event

import event.BusEvent

/**
 * Sealed class to dispatch overlay panel ui event
 */
sealed class OverlayEvent : BusEvent() {

    /**
     * event to show the overlay panel
     *
     * @param animation indicate show animation
     */
    data class ShowOverlayPanel(val animation: Boolean) : OverlayEvent() {
        /**
         * Prints ShowPanel, the same text as PlayerUiEvent.ShowPanelEvent, so logs cannot tell the
         * two panels apart by this label.
         */
        override fun toString(): String {
            return "ShowPanel(animation=$animation)"
        }
    }

    /**
     * event to hide the overlay panel
     *
     * @param animation indicate hide animation
     */
    data class HideOverlayPanel(val animation: Boolean) : OverlayEvent() {
        /**
         * Likewise prints HidePanel, shared with PlayerUiEvent.HidePanelEvent.
         */
        override fun toString(): String {
            return "HidePanel(animation=$animation)"
        }
    }

    /** update overlay panel main title content */
    data class UpdateMainTitle(val text: String) : OverlayEvent() {
        /**
         * The full title goes into the log line.
         */
        override fun toString(): String {
            return "UpdateMainTitle(text=$text)"
        }
    }

    data class UpdateSubTitleTime(val text: String) : OverlayEvent() {
        override fun toString(): String {
            return "UpdateSubTitleTime(text=$text)"
        }
    }

    data class UpdateSubTitleChannel(val text: String) : OverlayEvent() {
        override fun toString(): String {
            return "UpdateSubTitleChannel(text=$text)"
        }
    }

    data class UpdateAnimationState(val animation: Boolean) : OverlayEvent() {
        override fun toString(): String {
            return "UpdateAnimationState(animation=$animation)"
        }
    }

}
