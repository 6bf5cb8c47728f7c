package analytics

/**
 * The two PlaybackTracker2.state values around startup (player/PlayerEventHandler): STARTING until
 * the player is first ready, then STARTED, from which onPlay moves on to video playback.
 */
object AnalyticsState {
    /** Not started yet, or ended: PlaybackTracker2's initial state, set again by onVideoEnded. */
    const val STARTING = 6

    /** Started and not yet playing: onPlay starts the video, onPause only logs "pause". */
    const val STARTED = 1
}
