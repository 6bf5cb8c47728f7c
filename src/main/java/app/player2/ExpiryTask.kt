package app.player2

/**
 * Posted 10 s after a preload: drops every preloaded entry, so stale content or playback info is
 * not used later.
 */
class ExpiryTask(private val cache: PreloadCache) : Runnable {
    override fun run() {
        cache.entries.clear()
    }
}
