package app.event

/** Posted on the first open of the app after install. */
class FirstOpenEvent
