/*
 * Keeps a mutable map from an integer key to a campaign Status record.
 */
package com.au.lorsanix.model

class CampaignStatus(
    var campaign: MutableMap<Int, Status>
) {
    /**
     * Every field has a default, so Status() starts with zero missions.
     */
    data class Status(
        var campaignPeriodId: Int? = null,
        var campaignLotteryId: Int? = null,
        var missionCount: Int = 0,
        var missionDate: String? = null
    )
}
