package com.au.lorsanix.api.model

import com.au.lorsanix.Lorsanix
import app.repository.SettingRepository
import app.confirmmode.DateFormats
import app.confirmmode.NetworkUtil
import java.util.Date

class Logging {
    data class Request(
        val logs: List<Log>? = null,
    )

    /**
     * Every default is evaluated when a Log is constructed, so each instance captures the track
     * id, network, login flag and clock at that moment. A null or empty track id is sent as
     * "unknown". usingTime is whole seconds since Lorsanix.startTime, e.g. 90,500 ms elapsed gives
     * 90.
     */
    data class Log(
        val trackId: String? = SettingRepository().getTrackId()
            .let { if (it.isNullOrEmpty()) "unknown" else it },
        val appVersion: String? = "1.0.5",
        val device: String? = android.os.Build.MODEL,
        val os: String? = "Android",
        val osVersion: String? = android.os.Build.VERSION.SDK_INT.toString(),
        // Current network type mapped to the channel code sent with the log
        val channelId: Int? = when (NetworkUtil.getNetworkType()) {
            "Wifi" -> 1
            "Cellular", "4G" -> 2
            "5G" -> 3
            "NotConnect" -> null
            else -> 0
        },
        val loggedDatetime: String? = DateFormats.dateTimeFormat.format(Date()),
        val usingTime: Int? = ((System.currentTimeMillis() - Lorsanix.startTime) / 1000).toInt(),
        val operationScreenName: String? = null,
        val operationName: String? = null,
        val operationDetail: String? = null,
        val eventDetail: String? = null,
        val playChannelId: String? = null,
        val playChannelName: String? = null,
        val playContentId: String? = null,
        val playContentName: String? = null,
        val playStartTime: String? = null,
        val playEndTime: String? = null,
        val playDuration: Int? = null,
        val isLogin: Boolean? = SettingRepository().prefs.getBoolean("KEY_LOGGED", false),
        val isPaidPlan: Boolean? = Lorsanix.membershipActive,
        val isPurchased: Boolean? = Lorsanix.subscriptionActive,
    )

    data class Location(
        val lat: Double? = null,
        val lon: Double? = null,
    )
}
