/*
 * Relays IMA ad events to the manager's callbacks as the event type's string name.
 */
package app.ads

import android.util.Log
import com.google.ads.interactivemedia.v3.api.AdEvent

class AdEventForwarder(private val owner: AdsPlaybackManager) : AdEvent.AdEventListener {
    override fun onAdEvent(event: AdEvent) {
        val message = "Event: ${event.type}"
        Log.isLoggable("PartyBoy", Log.DEBUG)
        when (event.type) {
            // AD_PROGRESS maps to null, so the let block is skipped and that type never reaches
            // listeners.
            AdEvent.AdEventType.AD_PROGRESS -> null
            else -> event
        }?.let { ad ->
            owner.listeners.forEach { cb ->
                cb.onPlayerEvent(ad.type.toString())
            }
        }
    }
}
