package logging

/**
 * Whether the SDK's player and offline classes write their diagnostic logs. Off unless the app
 * turns it on.
 */
object LogConfig {
    @JvmStatic
    var enabled: Boolean = false
}
