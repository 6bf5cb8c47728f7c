/*
 * Turns a callback-style API result into a coroutine result: an error resumes the continuation by
 * throwing its error event, and a success resumes it with the data cast to
 * GetDownloadInfoResponse.
 */
package app.downloader.usecase

import com.pritatia.android.daas.downloader.data.ApiResponse
import com.pritatia.android.daas.internal.api.response.GetDownloadInfoResponse
import com.pritatia.android.daas.internal.utils.KKSLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DownloadInfoResultCallback(private val continuation: Continuation<GetDownloadInfoResponse>) : (ApiResponse<*>) -> Unit {
    /**
     * A continuation can be resumed only once, so each instance should receive a single response.
     */
    override fun invoke(it: ApiResponse<*>) {
        when (it) {
            is ApiResponse.Error -> {
                KKSLog.e("g",it.errorEvent.toString())
                continuation.resumeWithException(it.errorEvent)
            }
            is ApiResponse.Success -> {
                KKSLog.d("g",(it.data as GetDownloadInfoResponse).toString())
                continuation.resume(it.data as GetDownloadInfoResponse)
            }

        }
    }
}
