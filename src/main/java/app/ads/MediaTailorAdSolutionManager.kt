/*
 * Drives client-side ad tracking for a stream whose ad schedule comes from a tracking endpoint.
 * requestAdContent fetches an Mpd, the manifest and the avails, sorts them, loads them into
 * adBreakTimeline and cuePoints, keeps refreshing them on a polling job, and then loads the
 * manifest into the player on the main thread. During playback, onTimeUpdate picks the tracking
 * events whose start lies between the previous and the current position. fireTrackingEvents sends
 * their beacons, and dispatchTrackingEvent updates the ad state and raises the player's ad period
 * and ad break callbacks. playAdBreak and playNextAd step through a pod ad by ad, and the
 * time-mapping methods convert between stream time, which includes ad durations, and content time.
 */
package app.ads

import android.os.Handler
import android.util.Log
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer
import com.pritatia.android.ottfs.module.api.API
import com.pritatia.android.ottfs.module.api.APIError
import com.pritatia.android.ottfs.module.api.restful.APIBase
import com.pritatia.android.paas.internal.common.api.data.AdsItem
import com.pritatia.android.paas.internal.common.api.data.Avails
import com.pritatia.android.paas.internal.common.api.data.Mpd
import com.pritatia.android.paas.internal.common.api.data.TrackingEvent
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent
import com.pritatia.android.paas.player.common.event.error.PaaSInternalErrorType
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import ads.AdCuePoint
import ads.KkVideoStreamPlayer
import ads.StreamSource
import ads.mediatailor.AdPodState
import ads.mediatailor.AvailsStore
import ads.mediatailor.AvailsTracker
import ads.mediatailor.SnapbackRunnable
import ads.mediatailor.TrackingEventRunnable
import s.AvailsRequest
import s.ManifestRequest
import s.MpdRequest
import app.player4.msToSeconds
import app.player4.secondsToMs

/**
 * The adBreakActive and adPeriodActive flags make each player start callback fire once, and it
 * cannot fire again until the matching end callback has cleared the flag.
 */
class MediaTailorAdSolutionManager(
    player: KkVideoStreamPlayer,
) : AdSolutionManager() {
  internal val player: VideoStreamPlayer = player
  /**
   * Parent of every coroutine launched in scope, so cancelling it in release also stops the avails
   * refresh loop.
   */
  private val job = Job()
  private val scope = CoroutineScope(Dispatchers.IO + job)
  /**
   * Double.MIN_VALUE is the smallest positive double, not a negative one; onTimeUpdate checks for
   * it by equality so that the first update is treated like a seek.
   */
  private var lastPlaybackTime = Double.MIN_VALUE
  private val callbacks = ArrayList<AdSolutionManager.Listener>()
  internal val adBreakTimeline = AvailsStore()
  internal val cuePoints = AvailsTracker()
  /**
   * Holds the pod played by playAdBreak and the pending events of its front ad; while its adsItems
   * is non-empty, onTimeUpdate fires only those pending events.
   */
  private val trackingEvents = AdPodState()
  /**
   * Set by playAdBreak, then invoked once and cleared when playNextAd runs out of ads.
   */
  private var adBreakCompletion: (() -> Unit)? = null
  /**
   * A Handler built without a Looper binds to the current thread's looper, so the manager must be
   * created on a looper thread.
   */
  private val timer = Handler()
  /**
   * Ads of the running break, dropped from the front as each ad finishes; when the last one
   * finishes, the ad period ends.
   */
  private var currentAdsItems = ArrayList<AdsItem>()
  private var adBreakActive = false
  private var adPeriodActive = false
  private var adProgressRunnable: SnapbackRunnable? = null
  /**
   * Delay between avails refreshes in pollRepeatedly.
   */
  internal var timeoutMillis = 3000L
  /**
   * User-action events: time-based firing skips them, and onAdClicked and skipAd send them on
   * demand instead.
   */
  private val ignoredEventTypes =
      listOf(
          "CLICKTHROUGH".lowercase(),
          "SKIP".lowercase(),
          "CLICKTRACKING".lowercase(),
      )
  /**
   * CopyOnWriteArrayList lets invokeOnCompletion remove a job while release is iterating over the
   * list.
   */
  internal val jobs = CopyOnWriteArrayList<Job>()

  /**
   * Takes the first cue point of each group, reading keys 0 to size-1 in order. For example, with
   * keys {0,1,3}, key 2 is skipped as missing and key 3 is never read.
   */
  override fun getAdCuePoints(): List<AdCuePoint> {
    val result = ArrayList<AdCuePoint>()
    val groups: Map<Int, List<AdCuePoint>> = cuePoints.adsByBreak
    val size = groups.keys.size
    for (index in 0 until size) {
      val cuePoint = groups[index]?.firstOrNull()
      if (cuePoint != null) {
        result.add(cuePoint)
      }
    }
    return result
  }

  /**
   * Bounds the current ad by the earliest first event and the latest last event of every ad at the
   * position; if no ad is found, both bounds are null and the ad is finished.
   */
  override fun checkAdPosition(positionMs: Long) {
    val position = msToSeconds(positionMs)
    val firstEvents = ArrayList<TrackingEvent>()
    val lastEvents = ArrayList<TrackingEvent>()
    for (adsItem in adBreakTimeline.getAdsAt(position)) {
      if (adsItem.trackingEvents.orEmpty().isNotEmpty()) {
        firstEvents.add(adsItem.trackingEvents.orEmpty().first())
        lastEvents.add(adsItem.trackingEvents.orEmpty().last())
      }
    }
    // Example: ads with events at 10..25 s and 25..40 s give a span of 10 to 40 s; a position of
    // exactly 40 s already ends the ad, because the upper bound is exclusive.
    val firstEvent = firstEvents.minByOrNull { it.startTimeInSeconds }
    val lastEvent = lastEvents.maxByOrNull { it.startTimeInSeconds }
    // the ad is over once the position leaves the span of its tracking events
    val insideAd =
        firstEvent != null &&
            lastEvent != null &&
            position >= firstEvent.startTimeInSeconds &&
            position < lastEvent.startTimeInSeconds
    if (!insideAd) {
      finishCurrentAd()
    }
  }

  /**
   * Replaces any earlier pod and removes its pending SnapbackRunnable, so the old ad's end cannot
   * call playNextAd(true) on the new pod; playNextAd(false) starts the first ad without firing
   * events.
   */
  override fun playAdBreak(cuePoint: AdCuePoint, onComplete: () -> Unit) {
    val adsItems = adBreakTimeline.findAdsFor(cuePoint)
    trackingEvents.adsItems.clear()
    trackingEvents.adsItems.addAll(adsItems)
    adBreakCompletion = onComplete
    val runnable = adProgressRunnable
    if (runnable != null) {
      timer.removeCallbacks(runnable)
    }
    playNextAd(false)
  }

  /**
   * Sources of any other type are ignored; all fetches run on the IO scope.
   */
  override fun requestAdContent(solution: StreamSource) {
    if (solution !is StreamSource.MediaTailorSource) {
      return
    }
    scope.launch {
      val mpd = fetchMpd(solution.clientSideReportingUrl)
      // A failed Mpd fetch resolves to null, so listeners get NO_MANIFEST on the main thread and
      // nothing is loaded.
      if (mpd == null) {
        withContext(Dispatchers.Main) {
          for (callback in callbacks) {
            callback.onError(PaaSErrorEvent.PaaSInternalError(PaaSInternalErrorType.NO_MANIFEST))
          }
        }
        return@launch
      }
      val manifestUrl = mpd.baseUrl + mpd.manifestUrl
      // Awaited, so the avails request starts only after the manifest request has completed or
      // failed.
      fetchManifest(mpd)
      val avails = fetchAvails(mpd)
      // If the first fetch fails, the timeline stays as it was, and the refresh loop may fill it
      // later.
      if (avails != null) {
        sortAvails(avails)
        adBreakTimeline.setAvails(avails)
        cuePoints.loadAvails(avails)
      }
      // keeps the ad schedule up to date while the stream plays
      val refreshJob =
          scope.launch {
            // pollRepeatedly runs its block at once, so avails are fetched twice in a row before
            // the first delay.
            pollRepeatedly {
              val latest = fetchAvails(mpd)
              if (latest != null) {
                sortAvails(latest)
                adBreakTimeline.setAvails(latest)
                cuePoints.loadAvails(latest)
              }
            }
          }
      jobs.add(refreshJob)
      refreshJob.invokeOnCompletion { jobs.remove(refreshJob) }
      // Player calls go to the main thread, after the first avails attempt.
      withContext(Dispatchers.Main) {
        // loads the manifest url into the player
        player.loadUrl(manifestUrl, emptyList())
      }
    }
  }

  override fun addListener(callback: AdSolutionManager.Listener) {
    callbacks.add(callback)
  }

  /**
   * The total ad time is summed only while the cached duration is 0.0, so refreshed avails do not
   * change it. Example: breaks of 30 s and 15 s on a 600000 ms stream give 555000 ms.
   */
  override fun getContentDuration(durationMs: Long): Long {
    if (adBreakTimeline.avails.isNotEmpty() && adBreakTimeline.duration == 0.0) {
      for (availsItem in adBreakTimeline.avails) {
        adBreakTimeline.duration = availsItem.durationInSeconds + adBreakTimeline.duration
      }
    }
    return durationMs - secondsToMs(adBreakTimeline.duration)
  }

  override fun getCurrentAdCuePoint(): AdCuePoint? {
    return cuePoints.lastAvails
  }

  /**
   * Walks the avails in start order: each break that ends before the stream time adds its length,
   * and a time inside a break snaps to the break's start. Example: breaks at 100 s (30 s) and 300
   * s (20 s) map stream 310 s to 300-30 = 270 s, and stream 350 s to 300 s.
   */
  override fun getContentTimeForStreamTime(streamTimeMs: Long): Long {
    var streamTime = msToSeconds(streamTimeMs)
    var adDuration = 0.0
    if (adBreakTimeline.avails.isNotEmpty()) {
      for (availsItem in adBreakTimeline.avails) {
        if (availsItem.durationInSeconds + availsItem.startTimeInSeconds < streamTime) {
          adDuration += availsItem.durationInSeconds
          continue
        }
        // inside an ad break: map to the content time where the break starts
        if (availsItem.startTimeInSeconds < streamTime && streamTime <= availsItem.durationInSeconds + availsItem.startTimeInSeconds) {
          streamTime = availsItem.startTimeInSeconds
          break
        }
      }
    }
    return secondsToMs(streamTime - adDuration)
  }

  /**
   * Pairs the tracked cue points with the current ads in order: a cue point whose window holds the
   * current ad's start is added, and matching moves on to the next ad. The last ad stays current,
   * so later windows holding its start also match, and both lists must be ascending.
   */
  override fun getCurrentAdCuePoints(): List<AdCuePoint> {
    val adsItems = currentAdsItems
    val result = ArrayList<AdCuePoint>()
    val allCuePoints = cuePoints.trackedAds
    if (allCuePoints.isNotEmpty() && adsItems.isNotEmpty()) {
      var adsItem = adsItems[0]
      var index = 0
      for (cuePoint in allCuePoints) {
        if (secondsToMs(adsItem.startTimeInSeconds) >= cuePoint.startTime &&
            secondsToMs(adsItem.startTimeInSeconds) <= cuePoint.endTime) {
          result.add(cuePoint)
          if (index < adsItems.size - 1) {
            index++
            adsItem = adsItems[index]
          }
        }
      }
    }
    return result
  }

  /**
   * Returns the latest unplayed impression cue point that starts before the position, reading
   * group keys 0 to size-1 as getAdCuePoints does.
   */
  override fun getPreviousAdCuePoint(positionMs: Long): AdCuePoint? {
    val groups: Map<Int, List<AdCuePoint>> = cuePoints.impressionsByBreak
    val size = groups.keys.size
    var previous: AdCuePoint? = null
    for (index in 0 until size) {
      val cuePoint = groups[index]?.firstOrNull()
      if (cuePoint != null && !cuePoint.isPlayed && cuePoint.startTime < positionMs) {
        previous = cuePoint
      }
    }
    return previous
  }

  /**
   * Collects the CLICKTRACKING events of the ad whose start, in seconds, exactly equals the
   * current cue point's start; with no current cue point nothing is sent. fireTrackingEvents sends
   * them only while adBreakActive, and dispatchTrackingEvent has no case for them.
   */
  override fun onAdClicked() {
    val clickEvents = ArrayList<TrackingEvent>()
    val current = cuePoints.lastAvails
    if (current != null) {
      for (adsItem in adBreakTimeline.findAdsFor(current)) {
        if (adsItem.startTimeInSeconds != msToSeconds(current.startTime)) {
          continue
        }
        for (event in adsItem.trackingEvents.orEmpty()) {
          if (event.eventType.equals("CLICKTRACKING", ignoreCase = true)) {
            clickEvents.add(event)
          }
        }
        break
      }
    }
    fireTrackingEvents(clickEvents)
    for (event in clickEvents) {
      dispatchTrackingEvent(event)
    }
  }

  /**
   * Adds the length of each break that starts at or before the running time, which grows as breaks
   * are added. Example: content 270 s with breaks at 100 s (30 s) and 300 s (20 s) becomes 300 s
   * and then 320 s.
   */
  override fun getStreamTimeForContentTime(contentTimeMs: Long): Long {
    var time = msToSeconds(contentTimeMs)
    for (availsItem in adBreakTimeline.avails) {
      if (availsItem.startTimeInSeconds <= time) {
        time += availsItem.durationInSeconds
      }
    }
    return secondsToMs(time)
  }

  override fun pause() {
    player.pause()
  }

  override fun resume() {
    player.resume()
  }

  /**
   * Events fire when they start in [lastTime, position). Example: from 10.0 s to 10.5 s, an event
   * at 10.2 s fires, and one at 10.5 s waits for the next update. A jump from 10 s to 13 s fires
   * nothing, including the events it passed.
   */
  override fun onTimeUpdate(positionMs: Long) {
    val position = msToSeconds(positionMs)
    val lastTime = lastPlaybackTime
    // a jump backwards or of more than two seconds is a seek: no events fire
    if (lastTime > position || position - lastTime > 2.0 || lastTime == Double.MIN_VALUE) {
      Log.isLoggable(TAG, Log.DEBUG)
      lastPlaybackTime = position
    } else {
      lastPlaybackTime = position
      // In pod mode, fired events are removed from the pending list so each fires once; outside a
      // pod, events can fire again after a backward seek and replay.
      if (trackingEvents.adsItems.isNotEmpty()) {
        val dueEvents = ArrayList<TrackingEvent>()
        val pending = trackingEvents.events
        for (event in pending) {
          val type = event.eventType.lowercase()
          if (ignoredEventTypes.contains(type) || !(event.startTimeInSeconds >= lastTime) || !(event.startTimeInSeconds < position)) {
            continue
          }
          dueEvents.add(event)
        }
        if (dueEvents.isNotEmpty()) {
          fireTrackingEvents(dueEvents)
          pending.removeAll(dueEvents)
          for (event in dueEvents) {
            dispatchTrackingEvent(event, position)
          }
        }
      } else {
        val dueEvents = ArrayList<TrackingEvent>()
        for (event in adBreakTimeline.trackingEvents) {
          if (event.startTimeInSeconds >= lastTime && event.startTimeInSeconds < position) {
            val type = event.eventType.lowercase()
            // As in the pod branch, CLICKTRACKING events are filtered here.
            if (type != "SKIP".lowercase() && type != "CLICKTHROUGH".lowercase() && type != "CLICKTRACKING".lowercase()) {
              dueEvents.add(event)
            }
          }
        }
        if (dueEvents.isNotEmpty()) {
          fireTrackingEvents(dueEvents)
        }
        for (event in dueEvents) {
          dispatchTrackingEvent(event, position)
        }
      }
    }
  }

  /**
   * The next ad is the first current cue point starting later. If there is none, next equals
   * current and the skip also ends the ad period. If the ad has no SKIP event, a bare one is made
   * so that dispatchTrackingEvent still ends the break.
   */
  override fun skipAd() {
    val current = cuePoints.lastAvails ?: return
    val currentStart = current.startTime
    val next = getCurrentAdCuePoints().firstOrNull { it.startTime > currentStart } ?: current
    val skipEvents = ArrayList<TrackingEvent>()
    for (adsItem in adBreakTimeline.findAdsFor(current)) {
      if (adsItem.startTimeInSeconds != msToSeconds(currentStart)) {
        continue
      }
      for (event in adsItem.trackingEvents.orEmpty()) {
        if (event.eventType.equals("SKIP", ignoreCase = true)) {
          skipEvents.add(event)
        }
      }
      break
    }
    if (skipEvents.isEmpty()) {
      skipEvents.add(TrackingEvent(eventType = "SKIP".lowercase()))
    }
    fireTrackingEvents(skipEvents)
    for (event in skipEvents) {
      dispatchTrackingEvent(event, isCancelled = next == current)
    }
    // Cleared so that the START of the next ad sets it again.
    cuePoints.lastAvails = null
    // jump to the next ad of the pod, or past the end of the last one
    val seekTo = if (next != current) next.startTime else next.endTime + 1L
    player.seek(seekTo)
  }

  /**
   * Stops every coroutine, the pending SnapbackRunnable and the refresh jobs; listeners stay
   * registered.
   */
  override fun release() {
    job.cancel()
    val runnable = adProgressRunnable
    if (runnable != null) {
      timer.removeCallbacks(runnable)
    }
    for (pollingJob in jobs) {
      pollingJob.cancel(null)
    }
  }

  /** Runs [block] now and then again after every [timeoutMillis] until cancelled. */
  suspend fun pollRepeatedly(block: suspend () -> Unit) {
    try {
      block()
      while (true) {
        delay(timeoutMillis)
        block()
      }
    } catch (e: CancellationException) {
      // cancellation ends the polling
    }
  }

  /**
   * IMPRESSION, FULLSCREEN, START and SKIP are always sent, and the other types only while
   * adBreakActive. Callers fire before they dispatch, so a START's beacons go out before the break
   * becomes active; a quartile event due in the same update as START is therefore not sent.
   */
  private fun fireTrackingEvents(trackingEvents: ArrayList<TrackingEvent>) {
    for (event in trackingEvents) {
      val canFire =
          when (event.eventType) {
            "IMPRESSION".lowercase() -> true
            "FULLSCREEN".lowercase() -> true
            "START".lowercase() -> true
            "COMPLETE".lowercase() -> adBreakActive
            "SKIP".lowercase() -> true
            else -> adBreakActive
          }
      if (!canFire) continue
      for (url in event.beaconUrls) {
        TrackingEventRunnable(url, scope).run()
      }
    }
  }

  /**
   * Only impression, start, complete and skip change state, and eventType is matched
   * case-sensitively against lowercase names. mediaTime defaults to Double.MIN_VALUE when there is
   * no position.
   */
  private fun dispatchTrackingEvent(
      trackingEvent: TrackingEvent,
      mediaTime: Double = Double.MIN_VALUE,
      isCancelled: Boolean = false,
  ) {
    when (trackingEvent.eventType) {
      "IMPRESSION".lowercase() -> {
        // The first impression of a break captures its ads: a copy of the pod if one is playing,
        // otherwise the timeline's ads at mediaTime.
        if (currentAdsItems.isEmpty()) {
          val adsItems =
              if (trackingEvents.adsItems.isNotEmpty()) {
                trackingEvents.adsItems.toMutableList()
              } else { // backup
                adBreakTimeline.getAdsAt(mediaTime)
              }
          currentAdsItems = adsItems as ArrayList<AdsItem>
        }
        if (!adPeriodActive) {
          player.onAdPeriodStarted()
        }
        adPeriodActive = true
      }
      "START".lowercase() -> {
        // The last tracked cue point whose window contains mediaTime wins; with the default
        // mediaTime, no cue point matches.
        for (cuePoint in cuePoints.trackedAds) {
          if (mediaTime >= msToSeconds(cuePoint.startTime) &&
              msToSeconds(cuePoint.endTime) >= mediaTime) {
            cuePoints.lastAvails = cuePoint
          }
        }
        if (!adBreakActive) {
          player.onAdBreakStarted()
        }
        adBreakActive = true
      }
      "COMPLETE".lowercase() -> {
        finishCurrentAd()
      }
      "SKIP".lowercase() -> {
        if (adBreakActive) {
          player.onAdBreakEnded()
          adBreakActive = false
        }
        // skipAd sets isCancelled only when no later ad remains in the break.
        if (isCancelled && adPeriodActive) {
          player.onAdPeriodEnded()
          adPeriodActive = false
        }
        currentAdsItems.clear()
      }
    }
  }

  /**
   * Turns the callback request into a suspend call; an error resolves to null rather than
   * throwing.
   */
  private suspend fun fetchMpd(url: String): Mpd? {
    return suspendCancellableCoroutine { continuation ->
      val request: APIBase<Mpd> = MpdRequest(url)
      request.addListener(
          object : API.Listener<Mpd> {
            override fun onComplete(result: Mpd?) {
              continuation.resume(result)
            }

            override fun onError(error: APIError) {
              continuation.resume(null)
            }
          })
      request.start()
    }
  }

  /**
   * Uses the same baseUrl + manifestUrl that requestAdContent loads into the player.
   */
  private suspend fun fetchManifest(mpd: Mpd): String? {
    return suspendCancellableCoroutine { continuation ->
      val request: APIBase<String> = ManifestRequest(mpd.baseUrl + mpd.manifestUrl)
      request.addListener(
          object : API.Listener<String> {
            override fun onComplete(result: String?) {
              continuation.resume(result)
            }

            override fun onError(error: APIError) {
              continuation.resume(null)
            }
          })
      request.start()
    }
  }

  /**
   * Requests baseUrl + trackingUrl; any error resolves to null, so callers keep their current
   * avails.
   */
  internal suspend fun fetchAvails(mpd: Mpd): Avails? {
    return suspendCancellableCoroutine { continuation ->
      val request: APIBase<Avails> = AvailsRequest(mpd.baseUrl + mpd.trackingUrl)
      request.addListener(
          object : API.Listener<Avails> {
            override fun onComplete(result: Avails?) {
              Log.isLoggable(TAG, Log.DEBUG)
              continuation.resume(result)
            }

            override fun onError(error: APIError) {
              Log.isLoggable(TAG, Log.DEBUG)
              continuation.resume(null)
            }
          })
      request.start()
    }
  }

  /**
   * Starts the next ad of the pod. When [adFinished] is set, the remaining tracking events of
   * the current ad are sent and the ad is dropped first.
   */
  fun playNextAd(adFinished: Boolean) {
    val state = trackingEvents
    if (adFinished) {
      val pending = ArrayList<TrackingEvent>()
      for (event in state.events) {
        if (!ignoredEventTypes.contains(event.eventType.lowercase())) {
          pending.add(event)
        }
      }
      fireTrackingEvents(pending)
      for (event in pending) {
        dispatchTrackingEvent(event)
      }
      state.events.clear()
      // Requires a non-empty pod when adFinished is true, because removeAt(0) throws on an empty
      // list.
      state.adsItems.removeAt(0)
    }
    if (state.adsItems.isNotEmpty()) {
      val adsItem = state.adsItems.first()
      state.events.clear()
      state.events.addAll(adsItem.trackingEvents.orEmpty())
      // The seek counts as a jump in onTimeUpdate, so the next update's window starts at the ad
      // start and fires an event placed exactly there.
      player.seek(secondsToMs(adsItem.startTimeInSeconds))
      val endMs = secondsToMs(adsItem.durationInSeconds + adsItem.startTimeInSeconds)
      // Example: an ad at 100 s lasting 15 s gives endMs 115000; the callback moves to the next
      // ad.
      val runnable = SnapbackRunnable(endMs, player, scope, timer) { playNextAd(true) }
      adProgressRunnable = runnable
      runnable.run()
    } else {
      adBreakCompletion?.invoke()
      adBreakCompletion = null
    }
  }

  /**
   * Ends the break and drops the front ad; the period ends only when the last ad finishes, so with
   * three ads the first two finishes remove ads and the third clears the list.
   */
  private fun finishCurrentAd() {
    if (adBreakActive) {
      player.onAdBreakEnded()
    }
    adBreakActive = false
    if (currentAdsItems.isNotEmpty()) {
      if (adPeriodActive && currentAdsItems.size == 1) {
        player.onAdPeriodEnded()
        adPeriodActive = false
        currentAdsItems.clear()
      } else {
        currentAdsItems.removeAt(0)
      }
    }
  }

  /**
   * Ascending starts are what the in-order walks in the time mapping and getCurrentAdCuePoints
   * rely on.
   */
  internal fun sortAvails(avails: Avails) {
    avails.avails = avails.avails?.sortedBy { it.startTimeInSeconds }
    for (availsItem in avails.avails.orEmpty()) {
      availsItem.ads = availsItem.ads?.sortedBy { it.startTimeInSeconds }
    }
    // turns percentage offsets into "hh:mm:ss.fff" offsets within the ad
    for (availsItem in avails.avails.orEmpty()) {
      for (adsItem in availsItem.ads.orEmpty()) {
        adsItem.skipOffset?.let {
          if (it.contains("%")) {
            val percent = it.substring(0, it.lastIndexOf("%")).toDouble() / 100
            val offset = adsItem.durationInSeconds * percent
            val position = offset.toInt()
            val hour = position.div(3600)
            val min = position.div(60).rem(60)
            val sec = position.rem(60)
            val frac = (offset * 1000.0 % 1000.0).toInt()
            adsItem.skipOffset = String.format("%02d:%02d:%02d.%03d", hour, min, sec, frac)
          }
        }
      }
    }
  }

  companion object {
    const val LOG_LEVEL: Int = 0

    private const val TAG = "PartyBoy"

    /** Log id of the fetch listeners' log lines. */
    internal const val logId = TAG
  }
}
