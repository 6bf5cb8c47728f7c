package session

/** The viewer's session, as far as auto-play of the next item needs it. */
class ViewingSession(val viewingController: ViewingController) {

    /** Whether the viewer turned auto-play on, and whether the current viewing allows it. */
    interface ViewingController {
        fun isAutoPlayEnabled(): Boolean
        fun isAutoPlayAllowed(): Boolean
    }
}
