/*
 * Models a log batch as a list of payloads, where each payload pairs a user action and timestamp
 * with operation details and recommendation metadata.
 */
package com.au.lorsanix.recommend.model

import app.confirmmode.DateFormats
import java.util.Date

data class RecommendLogs(
    val payload: MutableList<Payload>? = null
) {
    data class Payload(
        val action: String? = null,//ユーザアクション
        val datetime: String? = DateFormats.dateTimeFormat.format(Date()),
        val operation_data: OperationData? = OperationData(),
        val gunosy_data: GunosyData? = GunosyData()
    )

    data class OperationData(
        val duration: Int? = null,
        val location: String? = null,
        val content_id: Int? = null,
        val content_name: String? = null,
        val start_at: String? = null,
        val end_at: String? = null,
        val playtime: Int? = null,
        val campaign_id: String? = null,
        val campaign_name: String? = null
    )
}
