/*
 * Holds Widevine license settings parsed by Gson from JSON, with keys and types matching Playready
 * field for field.
 */
package com.pritatia.blendvisionloom.service.restful.response

import com.google.gson.annotations.SerializedName

data class Widevine(
    @SerializedName("online_duration")
    val onlineDuration: Int,
    @SerializedName("offline_play")
    val offlinePlay: Int,
    @SerializedName("offline_play_duration")
    val offlinePlayDuration: Int,
    @SerializedName("analog_out")
    val analogOut: Int,
    @SerializedName("hdcp")
    val hdcp: String
)
