package com.pritatia.android.ottfs.player

import java.io.IOException

/**
 * Downloads the pre-cache streams of the player's DashDownloader into the shared cache. It blocks
 * until the download ends, so callers run it off the main thread. A cancel (cancelPreCache) or a
 * failed download ends it quietly; playback then reads from the network.
 */
internal fun runPreCacheTask(player: KKSPlayerImpl) {
    try {
        player.downloader?.download(null)
    } catch (e: IOException) {
        DebugWrapper.e("KKSPlayerImpl", "pre-cache failed", e)
    } catch (e: InterruptedException) {
        DebugWrapper.w("KKSPlayerImpl", "pre-cache interrupted")
    }
}
