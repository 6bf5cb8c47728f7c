/*
 * Describes one video as Gson parses it from a JSON response, with lists of Subtitle and
 * AudioTrack and per-key CdnProfile lists nested under their snake_case keys.
 */
package com.pritatia.blendvisionloom.service.restful.response

import com.google.gson.annotations.SerializedName

/**
 * Gson builds this without running its constructor, so a key missing from the JSON leaves a
 * String, List or Map null and a number zero, despite the non-null types.
 */
data class VideoContent(
    @SerializedName("id")
    val id: String,
    @SerializedName("job_id")
    val jobId: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("filename")
    val filename: String,
    @SerializedName("duration")
    val duration: Double,
    @SerializedName("status")
    val status: String,
    @SerializedName("subtitle_type")
    val subtitleType: String,
    @SerializedName("subtitles")
    val subtitles: List<Subtitle>,
    @SerializedName("audio_tracks")
    val audioTracks: List<AudioTrack>,
    @SerializedName("video_codec")
    val videoCodec: String,
    @SerializedName("thumbnail_url")
    val thumbnailUrl: String,
    @SerializedName("cdn_urls")
    val cdnUrls: Map<String, List<CdnProfile>>
)
