/*
 * Adapts a list request's callback to a coroutine. Passed as the callback, it resumes the stored
 * continuation with the response data as a list of DownloadResponse, or with the error event as an
 * exception.
 */
package app.downloader.usecase

import com.pritatia.android.daas.downloader.data.ApiResponse
import com.pritatia.android.daas.internal.api.response.DownloadResponse
import com.pritatia.android.daas.internal.utils.KKSLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ListCallback(
    private val cont: Continuation<List<DownloadResponse>>,
) : (ApiResponse<*>) -> Unit {
    
    override fun invoke(response: ApiResponse<*>) {
        when (response) {
            is ApiResponse.Success -> {
                // The list cast is unchecked, so the element types are not verified here.
                KKSLog.d("g", (response.data as List<DownloadResponse>).toString())
                cont.resume(response.data as List<DownloadResponse>)
            }
            
            is ApiResponse.Error -> {
                KKSLog.e("g", response.errorEvent.toString())
                cont.resumeWithException(response.errorEvent)
            }
        }
    }
}
