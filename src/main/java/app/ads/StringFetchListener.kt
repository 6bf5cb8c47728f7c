/*
 * Same bridge for string responses: completion resumes the waiting coroutine with the string and
 * an error resumes it with null, so a failure looks like a null response.
 */
package app.ads

import android.util.Log
import com.pritatia.android.ottfs.module.api.API
import com.pritatia.android.ottfs.module.api.APIError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class StringFetchListener(private val continuation: CancellableContinuation<String?>) : API.Listener<String> {
    override fun onComplete(response: String?) {
        val string = response as String?

        val logId = MediaTailorAdSolutionManager.logId
        Log.isLoggable("PartyBoy", Log.DEBUG)
        continuation.resume(string)
    }
    override fun onError(error: APIError) {
        val logId = MediaTailorAdSolutionManager.logId
        Log.isLoggable("PartyBoy", Log.DEBUG)
        continuation.resume(null)
    }
}
