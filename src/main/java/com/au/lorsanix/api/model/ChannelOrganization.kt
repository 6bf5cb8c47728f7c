/*
 * Models a list of channels, each with display fields and a nested list of content entries; every
 * property is nullable and defaults to null.
 */
package com.au.lorsanix.api.model

import com.au.lorsanix.recommend.model.GunosyData

/**
 * Extends ArrayList, so the whole value is a plain list of Item entries.
 */
class ChannelOrganization: ArrayList<ChannelOrganization.Item>() {
    data class Item(
        val channel_id: Int? = null,
        val channel_name: String? = null,
        val icon: String? = null,
        val organization_type: Int? = null,
        val badged: Boolean? = null,
        val contents: List<Content>? = null
    )

    data class Content(
        val content_id: Int? = null,
        val transition_content_id: Int? = null,
        val order: Int? = null,
        val random: Boolean? = null,
        val leadTateFlg: Boolean? = null,
        val gunosyData: GunosyData? = null,
        val changed: Boolean? = null,
    )
}
