/*
 * Turns timed metadata from the player into IMA user-text callbacks. ID3 TXXX frames pass their
 * value, and emsg event messages are decoded from UTF-8 bytes. Each resulting string goes, in
 * order, to every callback registered on the owning KkVideoStreamPlayer. Other entry types are
 * skipped.
 */
package ads

import android.util.Log
import ads.KkVideoStreamPlayer.Companion.TAG
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.metadata.emsg.EventMessage
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame

/**
 * A bridge that forwards metadata messages to the stream callbacks.
 */
internal class MetadataForwarder(private val owner: KkVideoStreamPlayer) : MetadataOutput {

    override fun onMetadata(metadata: Metadata) {
        for (i in 0 until metadata.length()) {
            val entry = metadata.get(i)
            // The owner's list is read for each entry rather than copied, so the callbacks present
            // at that moment are the ones used.
            val callbacks: MutableList<VideoStreamPlayer.VideoStreamPlayerCallback> =
                owner.callbacks

            // Handle ID3 text data
            if (entry is TextInformationFrame) {
                // Other ID3 text frames are dropped.
                if ("TXXX" == entry.id) {
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(
                            TAG,
                            "Received user text: " + entry.value
                        )
                    }
                    for (callback in callbacks) {
                        callback.onUserTextReceived(entry.value)
                    }
                }
            }

            else if (entry is EventMessage) {
                // The whole payload is decoded as UTF-8 and forwarded even when nothing is logged.
                val s = String(
                    entry.messageData,
                    Charsets.UTF_8
                )
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Received user text: $s")
                }
                for (callback in callbacks) {
                    callback.onUserTextReceived(s)
                }
            }
        }
    }
}
