package thumbnail

import android.util.Log
import com.pritatia.android.ottfs.module.api.API
import com.pritatia.android.ottfs.module.api.APIError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Bridges SubtitleRequest callbacks into the suspended coroutine. The continuation is resumed
 * once, with "" on error or on a null result.
 */
class MetadataListener(
    private val continuation: CancellableContinuation<String>,
    private val fetcher: ThumbnailMetadataFetcher
) : API.Listener<Any?> {

    override fun onComplete(result: Any?) {
        val responseHeader = result as String?
        // Debug log level check; the result is intentionally unused
        Log.isLoggable("PartyBoy", Log.DEBUG)
        continuation.resume(responseHeader ?: "")
    }

    override fun onError(error: APIError) {
        // Debug log level check; the result is intentionally unused
        Log.isLoggable("PartyBoy", Log.DEBUG)
        // failed must be set before resuming, so the fetcher sees it when the suspension returns.
        fetcher.failed = true
        continuation.resume("")
    }
}
