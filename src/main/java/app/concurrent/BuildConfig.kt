package app.concurrent

/**
 * Global log switch of the player and download code, off until a caller turns it on.
 */
object BuildConfig {
    @JvmField
    var isLoggable: Boolean = false
}
