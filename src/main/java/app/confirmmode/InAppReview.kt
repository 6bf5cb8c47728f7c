package app.confirmmode

import android.app.Activity
import android.content.Context
import android.util.Log
import app.repository.SettingRepository
import com.au.lorsanix.Lorsanix
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

object InAppReview
{
    @JvmStatic
    fun maybeRequestReview(context: Context, act: Activity)
    {
        val rc = RemoteConfigManager.getInstance()

        // レビュー要求の条件フラグ（範囲 0～31、範囲外は 0）
        val flagsInt = rc.getIntValue(RemoteConfigKey.STORE_REVIEW_CONDITION_FLAGS)
        // A null or out-of-range value becomes 0, which sets no bits and so never requests a
        // review. Bit 0 enables all four checks; bits 3, 4, 1 and 2 each enable one.
        val flags = if (flagsInt in 0..0b00011111) flagsInt ?: 0 else 0
        // Missing or non-positive values fall back to defaults: 1000 minutes, 10 days, 5 days and
        // 120 days.
        val totalDurationThresholdMinutes = rc.getIntValue(RemoteConfigKey.STORE_REVIEW_PERIOD_TOTAL_PLAY_DURATION_MINUTES).let {
            if (it != null && it > 0) it else 1000
        }
        // This setting is read by its literal key and parsed as a Long.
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
        // Returns while fewer than minDaysBetween calendar days have passed since the last
        // request. With no stored date, there is no wait.
        if (lastRequestDate?.let {
            val daysBetween = ChronoUnit.DAYS.between(it, LocalDate.now())
            return@let daysBetween >= minDaysBetween
        } == false) {
            return
        }
        var request = false
        // The do/while(false) loop lets break stop at the first condition that is met.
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
                if (settingRepository.periodTotalPlayDuration >= totalDurationThresholdMinutes) {
                    request = true
                    break
                }
            }
            if ((flags and 0b00000101) != 0)
            {
                val settings = SettingRepository()
                // isAfter excludes periodEnd itself, so with 10 days the window is today and the 9
                // days before it. A day with several views counts once, and a missing history
                // counts as 0.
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
        val nw = SettingRepository()
        // State is reset before the request is made, so even a failed attempt restarts the wait
        // and the play-duration total.
        nw.lastRequestReviewDate = LocalDateTime.now()
        nw.periodTotalPlayDuration = 0L
        Lorsanix.firstLaunchTimestamp = 0L

        // Falls back to the given context when applicationContext is null.
        val ctx = context.applicationContext ?: context
        val review = g7.g_2(g7.i_2(ctx))

        // Play ストアへレビュー情報を要求する
        val reviewService = review.a
        val logger = g7.i_2.c
        logger.a("requestInAppReview (%s)", reviewService.b)
        val reviewFlow: t5.c0_2<Any?>
        if (reviewService.a == null) {
            val args = arrayOfNulls<Any>(0)
            if (Log.isLoggable("PlayCore", Log.ERROR)) {
                Log.e("PlayCore",
                    h7.f_2.b(logger.a, "Play Store app is either not installed or not the official version", args))
            }
            reviewFlow = t5.k_2.d(g7.a_2())
        } else {
            val source = t5.i_2<Any?>()
            val connection = reviewService.a
            val request = h7.m_2(reviewService, source, source)
            synchronized(connection.f) {
                connection.e.add(source)
                source.a.c(h7.h_2(connection, source))
            }
            synchronized(connection.f) {
                // Each request increments the counter; a previous value above 0 only causes a log
                // line.
                if (connection.k.getAndIncrement() > 0) {
                    val connectionLogger = connection.b
                    val args = arrayOfNulls<Any>(0)
                    if (Log.isLoggable("PlayCore", Log.DEBUG)) {
                        h7.f_2.b(connectionLogger.a, "Already connected to the service.", args)
                    }
                }
            }
            connection.a().post(h7.j_2(connection, source, request))
            reviewFlow = source.a
        }
        reviewFlow.c(ReviewLaunchListener(review, act, listener))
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
