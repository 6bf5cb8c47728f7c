/*
 * Turns an Avails response into AdCuePoint records in milliseconds, building two parallel sets. In
 * ads, times are shifted back by the length of all earlier avails. In trackedAds, times are kept
 * as given in the response. Each set is also grouped by avail index, in adsByBreak and
 * impressionsByBreak respectively. loadAvails clears every list, map and lastAvails before filling
 * them, so each call replaces the previous load.
 */
package ads.mediatailor

import ads.AdCuePoint
import com.pritatia.android.paas.internal.common.api.data.AdsItem
import com.pritatia.android.paas.internal.common.api.data.Avails
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import app.player4.secondsToMs

class AvailsTracker {
    val ads: CopyOnWriteArrayList<AdCuePoint>
    val trackedAds: CopyOnWriteArrayList<AdCuePoint>
    val adsByBreak: HashMap<Int, MutableList<AdCuePoint>>
    val impressionsByBreak: HashMap<Int, MutableList<AdCuePoint>>
    var lastAvails: AdCuePoint? = null

    constructor() {
        ads = CopyOnWriteArrayList<AdCuePoint>()
        trackedAds = CopyOnWriteArrayList<AdCuePoint>()
        adsByBreak = HashMap<Int, MutableList<AdCuePoint>>()
        impressionsByBreak = HashMap<Int, MutableList<AdCuePoint>>()
    }

    fun loadAvails(avails: Avails) {
        val adList = this.ads as CopyOnWriteArrayList<AdCuePoint>
        adList.clear()
        val trackedList = this.trackedAds as CopyOnWriteArrayList<AdCuePoint>
        trackedList.clear()
        this.adsByBreak.clear()
        this.impressionsByBreak.clear()
        this.lastAvails = null
        // Sum of the durations of the avails already passed; e.g. after a 30 s first avail, an ad
        // starting at 600 s in the second avail gets a cue start of 570000 ms.
        var offset: Double = 0.0
        for ((breakIndex, avail) in avails.avails.orEmpty().withIndex()) {
            for (ad in avail.ads.orEmpty()) {
                val cuePoint = createAdRecord(ad, offset)
                val trackedCuePoint = createAdRecord(ad, 0.0)

                (this.impressionsByBreak as HashMap<Int, MutableList<AdCuePoint>>).let {
                    it.get(breakIndex)?.apply {
                        add(trackedCuePoint)
                    } ?: it.put(breakIndex, mutableListOf(trackedCuePoint))
                }

                val breakAds = (this.adsByBreak as HashMap<Int, MutableList<AdCuePoint>>).getOrPut(breakIndex) {
                    mutableListOf()
                }
                breakAds.add(cuePoint)

                adList.add(cuePoint)
                trackedList.add(trackedCuePoint)
            }
            offset += avail.durationInSeconds
        }
    }

    companion object {
        fun createAdRecord(item: AdsItem, offset: Double): AdCuePoint {
            // The click URL is the first beacon of the first event typed CLICKTHROUGH in any
            // letter case, or null.
            val adClick = item.trackingEvents?.firstOrNull { it.eventType.equals("CLICKTHROUGH", true) }?.beaconUrls?.firstOrNull()
            val startTime = secondsToMs(item.startTimeInSeconds - offset)
            val endTime = secondsToMs(item.startTimeInSeconds + item.durationInSeconds - offset)

            // skip offset as "hh:mm:ss.fff", converted to seconds
            val skipOffset = item.skipOffset?.let { pass ->
                var second = 0.0
                var hour = 0.0
                var minute = 0.0
                var milli = 0.0
                var s = pass
                if (s.contains(".")) {
                    // The fraction keeps its dot, so ".250" reads as 0.25 s.
                    milli = s.substring(s.indexOf("."),s.length).toDouble()
                    s = s.substring(0, s.indexOf("."))
                }
                var fieldStart = 0
                val length = s.length
                // The field before the first colon counts as hours, the next colon-ended field as
                // minutes, and the text after the last colon as seconds; "00:01:05.250" gives 0 +
                // 60 + 5 + 0.25 = 65.25.
                for (index in 0 until length) {
                    if (s[index] == ':') {
                        when {
                            fieldStart == 0 -> hour = s.substring(fieldStart, index).toDouble() * 60 * 60
                            fieldStart > 0 -> minute = s.substring(fieldStart, index).toDouble() * 60
                        }
                        fieldStart = index + 1
                    } else if (index == s.length - 1) {
                        second = s.substring(fieldStart, index + 1).toDouble()
                    }
                }
                hour + minute + second + milli
            }
            return AdCuePoint(startTime, endTime, false, skipOffset, adClick)
        }
    }
}
