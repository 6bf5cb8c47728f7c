/*
 * Wraps a nullable list of download responses as one sync request value.
 */
package sync

import com.pritatia.android.daas.internal.api.response.DownloadResponse

data class SyncDownloadRequest(val request: List<DownloadResponse>?)
