/*
 * Holds a cast item's metadata, compares two items by value and turns an item into player Content
 * by its type string. The companion keys name the same fields as the properties.
 */
package com.pritatia.android.caas.player.data

import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.data.Content

data class CastMetaData(
    val id: String,
    val type: String,
    val licenseId: String?,
    val title: String,
    val subtitle: String,
    val startTime: Int?,
    val endTime: Int?,
    val images: List<Image>,
    val seekable: Boolean,
    val sectionId: String?
) {
    /**
     * The type must equal the lowercase enum name, so ContentType.Videos matches only "videos". A
     * mixed-case "Videos" or any other value throws.
     */
    fun toContent(): Content {
        return if (type == ContentType.Videos.name.lowercase()) {
            Content.Video.create(this)
        } else if (type == ContentType.Lives.name.lowercase()) {
            Content.Live.create(this)
        } else {
            throw Exception("Offline can't be casted.")
        }
    }

    /**
     * Every property is checked, and the images are compared in order. A different count or order
     * makes two items unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CastMetaData) return false
        if (id != other.id) return false
        if (type != other.type) return false
        if (licenseId != other.licenseId) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        // The size check runs before the loop, so indexing other.images stays within range.
        if (images.size != other.images.size) return false
        if (seekable != other.seekable) return false
        if (sectionId != other.sectionId) return false
        // Images are compared one by one, in order.
        for (i in images.indices) {
            if (images[i] != other.images[i]) return false
        }
        return true
    }

    /**
     * These are string keys for the metadata fields. FIELD_MEDIA_SOURCE and FIELD_ITEM_TYPE do not
     * match a property name.
     */
    companion object {
        const val FIELD_MEDIA_SOURCE = "mediaSource"
        const val FIELD_ITEM_TYPE = "itemType"
        const val FIELD_LICENSE_ID = "licenseId"
        const val FIELD_TITLE = "title"
        const val FIELD_SUBTITLE = "subtitle"
        const val FIELD_START_TIME = "startTime"
        const val FIELD_END_TIME = "endTime"
        const val FIELD_IMAGES = "images"
        const val FIELD_SEEKABLE = "seekable"
        const val FIELD_SECTION_ID = "sectionId"
    }
}
