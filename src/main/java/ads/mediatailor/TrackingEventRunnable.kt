/*
 * Fires one tracking beacon request from ioScope and, when it fails, retries with a 500 ms pause
 * up to three requests in total. requestTrackEvent turns the listener-based TrackEventApi into a
 * suspending call that yields the result, or null on error. retryCount lives on the instance and
 * is never reset, so a rerun of the same instance starts from the count it left.
 */
package ads.mediatailor

import android.util.Log
import api.TrackEventApi
import com.pritatia.android.ottfs.module.api.API
import com.pritatia.android.ottfs.module.api.APIError
import com.pritatia.android.paas.internal.common.api.data.TrackEventResult
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class TrackingEventRunnable(val beaconUrl: String, val ioScope: CoroutineScope) : Runnable {

    var retryCount = 1

    override fun run() {
        ioScope.launch {
            // LOG_LEVEL is 0, below Log.ERROR, so these checks always pass.
            if (LOG_LEVEL < Log.ERROR)
                debugLog("Run $retryCount Time beaconUrl:$beaconUrl")

            var success = true

            var data = requestTrackEvent(beaconUrl)
            // A null result from an API error, or any success other than true, starts the retries.
            if (data?.success != true) {
                success = startRetryMechanism(beaconUrl)
            }

            if (LOG_LEVEL < Log.ERROR)
                debugLog("beaconUrl:$beaconUrl is ${if (success) "success" else "failed"}")
        }
    }

    suspend fun startRetryMechanism(beaconUrl: String): Boolean {
        if (retryCount == 3) {
            if (LOG_LEVEL < Log.ERROR)
                debugLog("beaconUrl:${this.beaconUrl} Achieve max retry limit count")
            return false
        }
        retryCount++
        if (LOG_LEVEL < Log.ERROR)
            debugLog("Run $retryCount Time beaconUrl:${this.beaconUrl}")
        delay(500L)
        var data = requestTrackEvent(beaconUrl)
        // Only an explicit false retries again; a null result from a retry ends with false.
        // Counting from 1, the second request raises the count to 2 and the third to 3, and a
        // failing third returns false at the limit check.
        if (data?.success == false) {
            return startRetryMechanism(beaconUrl)
        }
        return data?.success ?: false
    }

    companion object {
        const val LOG_LEVEL: Int = 0
        private const val LOG_TAG = "PartyBoy"

        suspend fun requestTrackEvent(beaconUrl: String): TrackEventResult? = suspendCancellableCoroutine { continuation ->
            TrackEventApi(beaconUrl).run {
                addListener(object : API.Listener<TrackEventResult> {
                    override fun onComplete(response: TrackEventResult?) {
                        if (LOG_LEVEL < Log.ERROR) Log.isLoggable(LOG_TAG, Log.DEBUG)
                        continuation.resume(response as TrackEventResult?)
                    }

                    override fun onError(error: APIError) {
                        if (LOG_LEVEL < Log.ERROR) Log.isLoggable(LOG_TAG, Log.DEBUG)
                        continuation.resume(null)
                    }
                })
                start()
            }
        }

        // only the level check is made; the message is not written out
        private fun debugLog(msg: String) {
            Log.isLoggable(LOG_TAG, Log.DEBUG)
        }
    }
}
