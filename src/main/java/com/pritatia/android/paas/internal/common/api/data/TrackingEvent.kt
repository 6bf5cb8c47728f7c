/*
 * eventType has no default, so every construction must supply it.
 */
package com.pritatia.android.paas.internal.common.api.data

/**
 * Only the two seconds fields are mutable.
 */
data class TrackingEvent(
    val beaconUrls: List<String> = emptyList(),
    val duration: String = "",
    var durationInSeconds: Double = 0.0,
    val eventId: String = "",
    val eventType: String,
    val startTime: String = "",
    var startTimeInSeconds: Double = 0.0
)
