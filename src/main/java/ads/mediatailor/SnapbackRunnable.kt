/*
 * Polls the player's content position until it is less than 200 ms short of targetTimeMs, or past
 * it, then runs callback on the main thread. The position is read on Main and the check runs in
 * ioScope. A miss reposts the runnable on handler after 100 ms. For example, target 60000 with
 * position 59850 gives diff 150 and fires the callback.
 */
package ads.mediatailor

import android.os.Handler
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SnapbackRunnable(
    val targetTimeMs: Long,
    val player: VideoStreamPlayer,
    val ioScope: CoroutineScope,
    val handler: Handler,
    val callback: Runnable
) : Runnable {

    override fun run() {
        ioScope.launch {
            val current = withContext(Dispatchers.Main) {
                (player.contentProgress.currentTime * 1000).toLong()
            }
            val diff = targetTimeMs - current
            // close enough to the target: stop polling and run the callback
            if (diff < 200) {
                handler.removeCallbacks(this@SnapbackRunnable)
                withContext(Dispatchers.Main) { callback.run() }
            } else {
                handler.postDelayed(this@SnapbackRunnable, 100)
            }
        }
    }

    companion object {
        const val LOG_LEVEL = 0
        private val TAG = SnapbackRunnable::class.simpleName
    }
}
