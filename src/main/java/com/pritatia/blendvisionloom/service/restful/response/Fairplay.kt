/*
 * Holds FairPlay settings, with durations and offline-play values as integers and hdcp,
 * certificate and key values as strings. Gson fills them without running the constructor, so a
 * missing key leaves a non-null property null.
 */
package com.pritatia.blendvisionloom.service.restful.response

import com.google.gson.annotations.SerializedName

data class Fairplay(
    @SerializedName("online_duration")
    val onlineDuration: Int,
    @SerializedName("offline_play")
    val offlinePlay: Int,
    @SerializedName("offline_play_duration")
    val offlinePlayDuration: Int,
    @SerializedName("hdcp")
    val hdcp: String,
    @SerializedName("server_certificate")
    val serverCertificate: String,
    @SerializedName("private_key")
    val privateKey: String,
    @SerializedName("ask")
    val ask: String
)
