/*
 * Mutable holder for campaign and period identifiers plus a start string, each null until set.
 */
package com.au.lorsanix.model

data class LotteryCampaignStatus(
    var campaignId: Int? = null,
    var campaignPeriodId: Int? = null,
    var lotteryPeriodId: Int? = null,
    var lotteryPeriodStart: String? = null
)
