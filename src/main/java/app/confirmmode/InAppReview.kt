/*
 * Decides whether to ask the user for a Play in-app review, and starts that request.
 * maybeRequestReview reads its thresholds from RemoteConfigManager and falls back to fixed values
 * when a value is missing, non-numeric or not positive. It returns early if the last request is
 * too recent, then runs the enabled checks in order and stops at the first one that passes.
 * requestReview records the request date and resets the period play time before asking the review
 * manager, whose result reaches the caller's ReviewListener through ReviewLaunchListener.
 */
package app.confirmmode

import android.app.Activity
import android.content.Context
import app.repository.SettingRepository
import com.au.lorsanix.Lorsanix
import com.google.android.play.core.review.ReviewManagerFactory
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit

object InAppReview
{
    @JvmStatic
    fun maybeRequestReview(context: Context, act: Activity)
    {
        val rc = RemoteConfigManager.getInstance()

        // レビュー要求の条件フラグ（範囲 0～31、範囲外は 0）
        val flagsInt = rc.getIntValue(RemoteConfigKey.STORE_REVIEW_CONDITION_FLAGS)
        // Values outside 0..31 count as 0, which disables every check below. Bit 0 appears in all
        // four masks, so flags = 1 enables all of them, while flags = 8 enables only the
        // launchedFlagI check.
        val flags = if (flagsInt in 0..0b00011111) flagsInt ?: 0 else 0
        val totalDurationThresholdMinutes = rc.getIntValue(RemoteConfigKey.STORE_REVIEW_PERIOD_TOTAL_PLAY_DURATION_MINUTES).let {
            if (it != null && it > 0) it else 1000
        }
        val periodDays = (rc.configClient.getString("store_review_history_period").toLongOrNull() ?: 10L).let {
            if (it > 0) it else 10L
        }
        val periodReviewCount = rc.getIntValue(RemoteConfigKey.STORE_REVIEW_PERIOD_REVIEW_COUNT).let {
            if (it != null && it > 0) it else 5
        }
        val settingRepository = SettingRepository()
        val minDaysBetween = rc.getIntValue(RemoteConfigKey.STORE_REVIEW_MINIMUM_DAYS_BETWEEN_REQUESTS).let {
            if (it != null && it > 0) it else 120
        }
        val lastRequestDate = settingRepository.lastRequestReviewDate?.toLocalDate()
        // With no recorded date the checks run; otherwise at least minDaysBetween whole days must
        // have passed, so with the default 120 a request made 119 days ago returns here.
        if (lastRequestDate?.let {
            val daysBetween = ChronoUnit.DAYS.between(it, LocalDate.now())
            return@let daysBetween >= minDaysBetween
        } == false) {
            return
        }
        var request = false
        // The do-while(false) block lets each passing check break out without evaluating the rest.
        do
        {
            if ((flags and 0b00001001) != 0 && Lorsanix.launchedFlagI) {
                request = true
                break
            }
            if ((flags and 0b00010001) != 0 && Lorsanix.launchedFlagJ) {
                request = true
                break
            }
            if ((flags and 0b00000011) != 0)
            {
                // The period's play time is stored in seconds (ChannelItemFragment); the threshold is in minutes.
                if (settingRepository.getPeriodTotalPlayDuration() >= TimeUnit.MINUTES.toSeconds(totalDurationThresholdMinutes.toLong())) {
                    request = true
                    break
                }
            }
            if ((flags and 0b00000101) != 0)
            {
                val settings = SettingRepository()
                // Counts distinct local dates, not views, so three views on one day add only one.
                // Only dates strictly after today minus periodDays count, so periodDays = 10
                // covers today and the nine days before it.
                val periodEnd = LocalDate.now().minusDays(periodDays)
                // 直近 periodDays 日間に視聴した日付
                val dateList = settings.getViewingHistory()?.history?.values?.map {
                    val instant = Instant.ofEpochMilli(it.dateTime)
                    val zoneId = ZoneId.systemDefault()
                    LocalDateTime.ofInstant(instant, zoneId).toLocalDate()
                }?.filter {
                    it.isAfter(periodEnd)
                }
                val dayCount = dateList?.toSet()?.size ?: 0
                if (dayCount >= periodReviewCount) {
                    request = true
                    break
                }
            }
        }
        while(false)

        if (request) {
            val l = object : ReviewListener {
                override fun onCompleted() {}
                override fun onFailed() {}
            }
            requestReview(context, act, l)
        }
    }

    @JvmStatic
    fun requestReview(context: Context, act: Activity, listener: ReviewListener)
    {
        // The date and the play-time reset are applied before the review flow is requested, so
        // they take effect even if the flow later fails.
        val nw = SettingRepository()
        nw.lastRequestReviewDate = LocalDateTime.now()
        nw.savePeriodTotalPlayDuration(0L)
        Lorsanix.periodTotalPlayDuration = 0L

        val ctx = context.applicationContext ?: context
        val review = ReviewManagerFactory.create(ctx)

        // Play ストアへレビュー情報を要求する
        review.requestReviewFlow().addOnCompleteListener(ReviewLaunchListener(review, act, listener))
    }

    interface ReviewListener
    {
        /**
         * レビューの処理が完了したときに呼び出される。
         */
        fun onCompleted()

        /**
         * レビューの処理に失敗したときに呼び出される。
         */
        fun onFailed()
    }
}
