package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Campaign
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.recommend.model.GunosyData
import com.au.lorsanix.recommend.model.RecommendLogs

class LotteryResultEvent(
    postPage: Campaign.Item?,
    result: String?,
    context: String?
) : AnalyticsEvent2() {
    private val lotteryEvent = AnalyticsEvent.BundleEvent("lottery_result", Bundle().apply {
        putString("screen_name", "キャンペーン" + (postPage?.campaign_id?.toString() ?: ""))
        putString("prize", result.takeIf { !it.isNullOrEmpty() } ?: "notset")
    })

    private val lotteryLog = Logging.Log(
        screenName = "キャンペーン" + (postPage?.campaign_id?.toString() ?: ""),
        actionType = "lottery_result",
        channel_name = context + "｜" + (result.takeIf { !it.isNullOrEmpty() } ?: "notset")
    )

    init {
        // The payload is built here but not kept.
        RecommendLogs.Payload(
            sendId = "incentive",
            operationData = RecommendLogs.OperationData(
                contentId = postPage?.campaign_id?.toString(),
                contentName = postPage?.campaign_name
            ),
            gunosyData = GunosyData()
        )
    }

    override val event: AnalyticsEvent
        get() = lotteryEvent

    override val log: Logging.Log
        get() = lotteryLog
}
