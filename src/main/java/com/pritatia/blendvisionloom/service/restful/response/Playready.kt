/*
 * Holds PlayReady license settings that Gson parses from a JSON response, binding each snake_case
 * key to its property through @SerializedName.
 */
package com.pritatia.blendvisionloom.service.restful.response

import com.google.gson.annotations.SerializedName

data class Playready(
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
