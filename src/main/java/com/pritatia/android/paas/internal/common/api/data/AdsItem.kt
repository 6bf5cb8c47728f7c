/*
 * Mutable holder for one ad. Every field is optional, so an AdsItem can be built with no
 * arguments.
 */
package com.pritatia.android.paas.internal.common.api.data

/**
 * Times appear twice, as raw strings and as seconds, and a seconds value of 0.0 can mean either
 * absent or zero.
 */
data class AdsItem(
    var adId: String? = null,
    var adParameters: String? = null,
    var adSystem: String? = null,
    var adTitle: String? = null,
    var adVerifications: List<Any>? = null,
    var companionAds: List<Any>? = null,
    var creativeId: String? = null,
    var creativeSequence: String? = null,
    var duration: String? = null,
    var durationInSeconds: Double = 0.0,
    var extensions: List<Any>? = null,
    var mediaFiles: Any? = null,
    var skipOffset: String? = null,
    var startTime: String? = null,
    var startTimeInSeconds: Double = 0.0,
    var trackingEvents: List<TrackingEvent>? = null,
    var vastAdId: String? = null
)
