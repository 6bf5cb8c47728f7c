package binder

/**
 * Hands the presenter's keep-screen-on decisions to the view: callback gets true while the
 * screen must stay on and false when it may turn off.
 */
class PlaybackBinder(val callback: (Boolean) -> Unit)
