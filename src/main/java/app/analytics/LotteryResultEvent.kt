/*
 * Builds a lottery-result analytics event and a log entry from a campaign item and a prize string,
 * both fixed at construction. Creating an instance also queues a recommendation payload for the
 * campaign and schedules the log worker, so two instances queue two payloads.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.api.model.Campaign
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.recommend.model.GunosyData
import com.au.lorsanix.recommend.model.RecommendLogs
import com.au.lorsanix.worker.RecommendLogWorker

class LotteryResultEvent(
    postPage: Campaign.Item?,
    result: String?,
    context: String?
) : AnalyticsEvent2() {
    private val lotteryEvent = AnalyticsEvent.NamedEvent("lottery_result", Bundle().apply {
        // With campaign_id 12 this gives the prefix plus "12"; a null item or id leaves only the
        // prefix.
        putString("screen_name", "キャンペーン" + (postPage?.campaign_id?.toString() ?: ""))
        // A null or empty result becomes "notset", the same fallback the log uses.
        putString("prize", result.takeIf { !it.isNullOrEmpty() } ?: "notset")
    })

    private val lotteryLog = Logging.Log(
        operationScreenName = "キャンペーン" + (postPage?.campaign_id?.toString() ?: ""),
        operationName = "lottery_result",
        playChannelName = context + "｜" + (result.takeIf { !it.isNullOrEmpty() } ?: "notset")
    )

    init {
        // The payload joins the recommendation-log queue, and a worker run sends it.
        val payload = RecommendLogs.Payload(
            action = "incentive",
            operation_data = RecommendLogs.OperationData(
                content_id = postPage?.campaign_id,
                content_name = postPage?.campaign_name
            ),
            gunosy_data = GunosyData()
        )
        // The payload is added under the worker's lock and before enqueue, so it is already in the
        // list when work is scheduled.
        synchronized(RecommendLogWorker.lock) { RecommendLogWorker.pendingPayloads.add(payload) }
        RecommendLogWorker.enqueue(Lorsanix.instance)
    }

    override val event: AnalyticsEvent
        get() = lotteryEvent

    override val log: Logging.Log
        get() = lotteryLog
}
