/*
 * Turns an API callback into the result of a suspended coroutine: completion resumes the
 * continuation with the returned Mpd, and any error resumes it with null.
 */
package app.ads

import android.util.Log
import com.pritatia.android.ottfs.module.api.API
import com.pritatia.android.ottfs.module.api.APIError
import com.pritatia.android.paas.internal.common.api.data.Mpd
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class MpdFetchListener(private val continuation: CancellableContinuation<Mpd?>) : API.Listener<Mpd> {
    override fun onComplete(response: Mpd?) {
        val mpd = response as Mpd?

        val logId = MediaTailorAdSolutionManager.logId
        Log.isLoggable("PartyBoy", Log.DEBUG)
        // A continuation resumes only once; a second callback on this listener would throw.
        continuation.resume(mpd)
    }
    override fun onError(error: APIError) {
        val logId = MediaTailorAdSolutionManager.logId
        Log.isLoggable("PartyBoy", Log.DEBUG)
        continuation.resume(null)
    }
}
