/*
 * Groups AdsItem entries under one avail with its own timing.
 */
package com.pritatia.android.paas.internal.common.api.data

/**
 * Seconds fields read 0.0 unless set.
 */
data class AvailsItem(
    var ads: List<AdsItem>? = null,
    var availId: String? = null,
    var duration: String? = null,
    var durationInSeconds: Double = 0.0,
    var meta: Any? = null,
    var startTime: String? = null,
    var startTimeInSeconds: Double = 0.0
)
