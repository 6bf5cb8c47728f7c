package app.connection

/** The connection a request goes through; state 1 means it is not connected (RepresentationFilter.accept). */
class ButtonEvent(var connectionState: Int)
