/*
 * Models a list of notices, each with an id, tag, link, title and start and end times held as
 * strings.
 */
package com.au.lorsanix.api.model

import com.google.gson.annotations.SerializedName

class CpNotice: ArrayList<CpNotice.Item>() {
    /**
     * Gson's SerializedName maps the snake_case JSON keys to camelCase properties; tag and title
     * use their own names as keys.
     */
    data class Item(
        @SerializedName("cp_notice_id")
        val cpNoticeId: Int? = null,
        val tag: String? = null,
        @SerializedName("external_url")
        val externalUrl: String? = null,
        val title: String? = null,
        @SerializedName("start_datetime")
        val startDatetime: String? = null,
        @SerializedName("end_datetime")
        val endDatetime: String? = null
    )
}
