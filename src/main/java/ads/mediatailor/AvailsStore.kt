/*
 * Keeps the avails from the latest Avails response plus one flat list of all their ads' tracking
 * events, and answers which ads cover a cue point or a playback position. setAvails replaces both
 * lists on each call; findAdsFor and getAdsAt only read avails, in seconds.
 */
package ads.mediatailor

import ads.AdCuePoint
import com.pritatia.android.paas.internal.common.api.data.AdsItem
import com.pritatia.android.paas.internal.common.api.data.Avails
import com.pritatia.android.paas.internal.common.api.data.AvailsItem
import com.pritatia.android.paas.internal.common.api.data.TrackingEvent
import java.util.concurrent.CopyOnWriteArrayList
import app.player4.msToSeconds

class AvailsStore {
    val avails = mutableListOf<AvailsItem>()
    val trackingEvents = CopyOnWriteArrayList<TrackingEvent>()
    var duration: Double = .0

    /**
     * Returns the ads of the first avail whose window covers the whole cue point, with its
     * millisecond times turned into seconds, else an empty list; e.g. an avail at 10 s lasting 30
     * s covers a cue of 12000–40000 ms.
     */
    fun findAdsFor(cuePoint: AdCuePoint): List<AdsItem> = avails.find {
        it.startTimeInSeconds <= msToSeconds(cuePoint.startTime) && (it.startTimeInSeconds + it.durationInSeconds) >= msToSeconds(cuePoint.endTime)
    }?.ads ?: emptyList()

    fun setAvails(newAvails: Avails) {
        avails.clear()
        trackingEvents.clear()

        for (avail in newAvails.avails.orEmpty()) {
            avails.add(avail)
            for (ad in avail.ads.orEmpty()) {
                // Sorts the ad's own list by start time and keeps the sorted copy on the ad.
                val events = ad.trackingEvents.orEmpty().toMutableList()
                if (events.size > 1) events.sortWith(TrackingEventComparator())
                ad.trackingEvents = events
                // move the first impression event to the front
                for (index in events.indices) {
                    if (events[index].eventType == "IMPRESSION".lowercase()) {
                        if (index != 0) {
                            val first = events[0]
                            events[0] = events[index]
                            events[index] = first
                        }
                        break
                    }
                }
                trackingEvents.addAll(events)
            }
        }
    }

    /**
     * Keeps avails that contain position (end excluded), then their ads not yet ended; with ads at
     * 10–20, 20–30 and 30–40 s in one avail, position 25 returns the last two.
     */
    fun getAdsAt(position: Double) = avails.filter {
        position >= it.startTimeInSeconds && (it.startTimeInSeconds + it.durationInSeconds) > position
    }.flatMap { it.ads.orEmpty() }.filter {
        (it.startTimeInSeconds + it.durationInSeconds) > position
    }

    class TrackingEventComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T) = compareValues((o1 as TrackingEvent).startTimeInSeconds, (o2 as TrackingEvent).startTimeInSeconds)
    }
}
