/*
 * Resets quality and playback source type to the parameter defaults, then switches the content
 * state to the playlist's end-roll content, or only logs when none exists.
 */
package player

import android.util.Log

internal class ChangeToEndRollAction(private val player: PaaSModel) : Function0<Unit> {

    override fun invoke() {
        player.contentState.qualityProfile = player.parameters.defaultQuality
        player.contentState.playbackToken = player.parameters.defaultMediaSourceType
        val content = player.playlist.getEndRollContent()
        if (content != null) {
            player.contentState.onContentChanged(content)
        } else if (Log.isLoggable("PartyBoy", Log.DEBUG)) {
            Log.e("a", "changeToEndRoll() end roll content is null")
        }
    }
}
