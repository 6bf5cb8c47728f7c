package app.analytics

/** Posted when the login state changes. */
class LoggedStateEvent(val isLogged: Boolean)
