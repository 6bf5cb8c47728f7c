/*
 * Models campaigns, each with periods that hold lottery periods; every field is nullable and
 * defaults to null.
 */
package com.au.lorsanix.api.model

import com.google.gson.annotations.SerializedName

/**
 * Extending ArrayList lets a top-level array be deserialized directly as this type.
 */
class Campaign : ArrayList<Campaign.Item>() {
        data class Item(
            val campaign_id: Int? = null,
           val  campaign_name: String? = null,
           val  campaign_url: String? = null,
           val  campaign_period: List<Period>? = null
        )

        /**
         * Gson reads loginBannerUrl from the key login_banner_url; other fields use their own
         * names.
         */
        data class Period(
            val campaign_period_id: Int? = null,
            val start_date: String? = null,
            val end_date: String? = null,
            val banner_url: String? = null,
            @field:SerializedName("login_banner_url")
            val  loginBannerUrl: String? = null,
            val  lottery_period : List<Lottery>? = null
        )
        data class Lottery(
  val lottery_period_id: Int? = null,
 val lottery_period_start: String? = null,
 val lottery_period_end: String? = null

        )

    }
