/*
 * Restores lastPlayedTime on the current playback, sets up the ads provider from that time and
 * then runs callback; with no playback it only logs and skips callback.
 */
package player

import android.util.Log

class ReFetchTokenAction(
    private val player: PaaSModel,
    private val lastPlayedTime: Long,
    private val callback: Function0<Unit>
) : Function0<Unit> {

    override fun invoke() {
        val playback = player.contentState.player

        if (playback != null) {
            playback.lastPlayedTime = lastPlayedTime
            player.setupAdsProvider(playback, lastPlayedTime)
            callback()
        } else if (Log.isLoggable("PartyBoy", Log.DEBUG)) {
            Log.e("c", "reFetchTokenAndInitPlayer() playback is null")
        }
    }
}
