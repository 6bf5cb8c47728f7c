/*
 * Download info response whose fields all have defaults; missing values stay null, except age,
 * which falls back to -1.
 */
package com.pritatia.android.daas.internal.api.response

import com.pritatia.android.daas.downloader.data.DownloadItem
import com.pritatia.android.daas.downloader.data.Season

data class GetDownloadInfoResponse(
    var id: String? = null,
    var title: String? = null,
    var sort: Double? = null,
    var season: Season? = null,
    var age: Int = -1,
    var downloadItems: List<DownloadItem>? = null,
)
