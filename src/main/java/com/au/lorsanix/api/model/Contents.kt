/*
 * Models a list of content entries, each an Item whose optional Video carries DASH and HLS stream
 * addresses, each with a normal and a low-quality URL. Every property is nullable and defaults to
 * null, so an instance can be built from any subset of fields.
 */
package com.au.lorsanix.api.model

/**
 * Subclassing ArrayList lets a Contents value be used directly as a mutable list of Item, with no
 * wrapper field.
 */
class Contents : ArrayList<Contents.Item>(){
    data class Item(
        val content_id: Int? = null,
        val player: Int? = null,
        val video: Video? = null,
        val enable: Boolean? = null,
        val outer_contents: Boolean? = null,
        val is_vertical: Boolean? = null,
        val v_thumbnail: String? = null,
        val h_thumbnail: String? = null,
        val pr_top_background: String? = null,
        val pr_bottom_background: String? = null,
        val name: String? = null,
        val description: String? = null,
        val copyright: String? = null,
        val external_url: String? = null,
        val external_words: String? = null,
        val external_need_login: Boolean? = null,
        val external_show: Int? = null,
        val introduction_url: String? = null,
        val introduction_words: String? = null,
        val introduction_need_login: Boolean? = null,
        val introduction_show: Int? = null,
        val introduction_icon: String? = null,
        val start: String? = null,
        val end: String? = null,
        val tags: List<String>? = null,
        val provider: String? = null,
        val provider_id: Int? = null,
        val background_color: String? = null,
        val deleted: Boolean? = null,
        val lesson_status: Int? = null,
        val play_time: Int? = null
    )

    /**
     * dash and hls are independent, and either or both may be null, so a caller picking a stream
     * must handle their absence.
     */
    data class Video(
        val contents_id: String? = null,
        val dash: Dash? = null,
        val hls: Hls? = null,
        val drm: Boolean? = null
    )

    data class Dash(
        val url: String? = null,
        val low_quality_url: String? = null
    )

    data class Hls(
        val url: String? = null,
        val low_quality_url: String? = null
    )
}
