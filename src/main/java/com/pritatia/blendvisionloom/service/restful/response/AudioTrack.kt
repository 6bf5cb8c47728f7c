/*
 * Holds one audio track's code, bitrate, codec and sample rate as parsed by Gson, mapping the
 * samplerate key.
 */
package com.pritatia.blendvisionloom.service.restful.response

import com.google.gson.annotations.SerializedName

data class AudioTrack(
    @SerializedName("code")
    val code: String,
    @SerializedName("bitrate")
    val bitrate: Int,
    @SerializedName("codec")
    val codec: String,
    @SerializedName("samplerate")
    val sampleRate: Int
)
