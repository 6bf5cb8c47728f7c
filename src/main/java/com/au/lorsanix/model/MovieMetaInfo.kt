/*
 * Turns an optional Content2 item and optional ChannelInfo into fixed string fields that describe
 * one video and its channel. The constructor fills every field, and any value that is missing,
 * null or empty becomes "notset". The channel name is found by looking up the channel id in the
 * list from DataRepository. setContentLength and setContentName can replace two fields afterwards,
 * so call them before toLog or toBundle if their values should appear. Both outputs read the same
 * fields and use the same key names.
 */
package com.au.lorsanix.model

import android.os.Bundle
import app.content.model.Content2
import app.confirmmode.DateFormats
import app.repository.DataRepository
import com.au.lorsanix.recommend.model.GunosyData
import java.util.Date

/**
 * Both arguments may be null, and each one is handled separately, so content fields and channel
 * fields can be filled independently.
 */
class MovieMetaInfo(
    content: Content2?,
    info: ChannelInfo? = null,
) {
    /**
     * Only the init block reads these values. channelId is a var, but changing it after
     * construction does not change an existing MovieMetaInfo.
     */
    data class ChannelInfo(
        var channelId: Int? = null,
        val leadTateFlg: Boolean? = null,
        val gunosyData: GunosyData? = null
    )

    /**
     * Every field is a non-null String that each branch of init must assign, so a new field needs
     * a value in both the content and the channel branches.
     */
    private var contentId: String
    private var contentName: String
    private var tagName: String
    private var contentType: String
    private var aspect: String

    private var sponsor: String
    private var startDate: String
    private var endDate: String
    private var channelId: String
    private var channelName: String

    private var leadTateFlg: String
    private var recommendLogicType: String
    private var contentLength: String

    init {
        if (content != null) {
            val movie = content.item
            contentId = movie.contentId.toString()
            // Null and "" both become "notset". Any other name, even one that is only whitespace,
            // is kept as it is.
            contentName = movie.name.takeIf { !it.isNullOrEmpty() } ?: "notset"
            // Tag names are joined with a full-width bar, so tags "A" and "B" give "A｜B". An empty
            // tag list gives "notset".
            tagName = if (content.tags.isNotEmpty()) {
                content.tags.joinToString("｜") { it.name }
            } else {
                "notset"
            }
            // Only an explicit true picks "外部". Both false and null fall through to "内部", so this
            // field is never "notset" when content is present.
            contentType = if (movie.outerContents == true) {
                "外部"
            } else {
                "内部"
            }
            // In the same way, only true gives "縦", and false or null gives "横".
            aspect = if (movie.isVertical == true) {
                "縦"
            } else {
                "横"
            }
            sponsor = movie.provider.takeIf { !it.isNullOrEmpty() } ?: "notset"
            startDate = movie.startDate.takeIf { !it.isNullOrEmpty() } ?: "notset"
            endDate = movie.endDate.takeIf { !it.isNullOrEmpty() } ?: "notset"

        } else {
            contentId = "notset"
            contentName = "notset"
            tagName = "notset"
            contentType = "notset"
            aspect = "notset"
            sponsor = "notset"
            startDate = "notset"
            endDate = "notset"
        }

        // Channel fields depend only on info. A null info sets all four of them to "notset".
        if (info != null) {
            channelId = info.channelId?.toString() ?: "notset"
            // A new DataRepository is created and the channel organization is fetched each time a
            // MovieMetaInfo is built with a non-null info.
            val list = DataRepository()
            // A null channelId is compared as 0 in the lookup, while channelId itself is still
            // recorded as "notset" on the line above.
            val channel_id = info.channelId ?: 0
            val channel = list.getChannelOrganization()
            // find returns the first entry with a matching id. A null list or no match leaves
            // channelName as "notset".
            val ch = channel?.find { it.channel_id == channel_id }
            channelName = ch?.channel_name ?: "notset"

            // This is not stored as a Boolean. true becomes "1", and false or null becomes
            // "notset".
            leadTateFlg = if (info.leadTateFlg == true) {
                "1"
            } else {
                "notset"
            }
            // This is "notset" when gunosyData is null or its logic_type is null.
            recommendLogicType = info.gunosyData?.logic_type ?: "notset"
        } else {
            channelId = "notset"
            channelName = "notset"
            leadTateFlg = "notset"
            recommendLogicType = "notset"
        }

        // The constructor never sets a content length. Only setContentLength changes it from
        // "notset".
        contentLength = "notset"
    }

    fun setContentLength(value: String?) {
        // Null or empty input sets the field back to "notset" instead of keeping the earlier
        // value.
        contentLength = value.takeIf { !it.isNullOrEmpty() } ?: "notset"
    }

    fun setContentName(value: String?) {
        // This replaces the name taken from content.item. Passing null or "" resets it to "notset"
        // even if the constructor found a name.
        contentName = value.takeIf { !it.isNullOrEmpty() } ?: "notset"
    }

    /**
     * Each pair is written as key&value, and the next key follows directly with no separator
     * between pairs. The start looks like "aspect&横channel_id&notsetchannel_name&...". The order
     * here differs from the order of the field declarations.
     */
    fun toLog(): String {
        return "aspect&${aspect}channel_id&${channelId}channel_name&${channelName}tag_name&${tagName}content_type&${contentType}content_id&${contentId}content_name&${contentName}sponsor&${sponsor}start_date&${startDate}end_date&${endDate}content_length&${contentLength}lead_tate_flg&${leadTateFlg}recommend_logic_type&${recommendLogicType}"
    }

    /**
     * Writes into the given bundle, or into a new one when it is null, using the same key names as
     * toLog. Any existing entries under these keys are overwritten.
     */
    fun toBundle(bundle: Bundle?): Bundle {
        val interior = bundle ?: Bundle()
        // Every field is declared as a non-null String, so its runtime class is String and the
        // value is stored with putString under the key named here.
        aspect.let {
            when (it::class) {
                String::class -> interior.putString("aspect", it as String)
                Int::class -> interior.putInt("aspect", it as Int)
                Date::class -> interior.putString(
                    "aspect",
                    DateFormats.dateTimeFormat.format(it)
                )

                else -> {}
            }
        }
        // The same pattern is repeated for each remaining field. Only the key string and the field
        // differ, so a new field needs its own block with a key that matches toLog.
        channelId.let {
            when (it::class) {
                String::class -> interior.putString("channel_id", it as String)
                Int::class -> interior.putInt("channel_id", it as Int)
                Date::class -> interior.putString(
                    "channel_id",
                    DateFormats.dateTimeFormat.format(it)
                )

                else -> {}
            }
        }
        channelName.let {
            when (it::class) {
                String::class -> interior.putString("channel_name", it as String)
                Int::class -> interior.putInt("channel_name", it as Int)
                Date::class -> interior.putString(
                    "channel_name",
                    DateFormats.dateTimeFormat.format(it)
                )

                else -> {}
            }
        }
        tagName.let {
            when (it::class) {
                String::class -> interior.putString("tag_name", it as String)
                Int::class -> interior.putInt("tag_name", it as Int)
                Date::class -> interior.putString(
                    "tag_name",
                    DateFormats.dateTimeFormat.format(it)
                )

                else -> {}
            }
        }
        contentType.let {
            when (it::class) {
                String::class -> interior.putString("content_type", it as String)
                Int::class -> interior.putInt("content_type", it as Int)
                Date::class -> interior.putString(
                    "content_type",
                    DateFormats.dateTimeFormat.format(it)
                )

                else -> {}
            }
        }
        contentId.let {
            when (it::class) {
                String::class -> interior.putString("content_id", it as String)
                Int::class -> interior.putInt("content_id", it as Int)
                Date::class -> interior.putString(
                    "content_id",
                    DateFormats.dateTimeFormat.format(it)
                )

                else -> {}
            }
        }
        contentName.let {
            when (it::class) {
                String::class -> interior.putString("content_name", it as String)
                Int::class -> interior.putInt("content_name", it as Int)
                Date::class -> interior.putString(
                    "content_name",
                    DateFormats.dateTimeFormat.format(it)
                )

                else -> {}
            }
        }

        // Values stored from here on are the provider, start date and end date, copied as strings
        // exactly as they came from content.item.
        sponsor.let {
            when (it::class) {
                String::class -> interior.putString("sponsor", it as String)
                Int::class -> interior.putInt("sponsor", it as Int)
                Date::class -> interior.putString(
                    "sponsor",
                    DateFormats.dateTimeFormat.format(it)
                )

                else -> {}
            }
        }
        startDate.let {
            when (it::class) {
                String::class -> interior.putString("start_date", it as String)
                Int::class -> interior.putInt("start_date", it as Int)
                Date::class -> interior.putString(
                    "start_date",
                    DateFormats.dateTimeFormat.format(it)
                )

                else -> {}
            }
        }

        endDate.let {
            when (it::class) {
                String::class -> interior.putString("end_date", it as String)
                Int::class -> interior.putInt("end_date", it as Int)
                Date::class -> interior.putString(
                    "end_date",
                    DateFormats.dateTimeFormat.format(it)
                )

                else -> {}
            }
        }
        // content_length is "notset" unless setContentLength was called before this method.
        contentLength.let {
            when (it::class) {
                String::class -> interior.putString("content_length", it as String)
                Int::class -> interior.putInt("content_length", it as Int)
                Date::class -> interior.putString(
                    "content_length",
                    DateFormats.dateTimeFormat.format(it)
                )

                else -> {}
            }
        }
        leadTateFlg.let {
            when (it::class) {
                String::class -> interior.putString("lead_tate_flg", it as String)
                Int::class -> interior.putInt("lead_tate_flg", it as Int)
                Date::class -> interior.putString(
                    "lead_tate_flg",
                    DateFormats.dateTimeFormat.format(it)
                )

                else -> {}
            }
        }
        // This is the last key written, and it matches the last pair in toLog.
        recommendLogicType.let {
            when (it::class) {
                String::class -> interior.putString("recommend_logic_type", it as String)
                Int::class -> interior.putInt("recommend_logic_type", it as Int)
                Date::class -> interior.putString(
                    "recommend_logic_type",
                    DateFormats.dateTimeFormat.format(it)
                )

                else -> {}
            }
        }
        // When a bundle was passed in, this is the same instance, so the caller's bundle has
        // already been changed.
        return interior
    }
}
