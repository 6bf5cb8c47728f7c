package com.pritatia.android.paas.internal.common.api.data.response

/**
 * Response of the session "info" request: the media sources (versions) of the content.
 */
data class PlaybackInfoData(
    val sources: List<Source> = emptyList()
)
