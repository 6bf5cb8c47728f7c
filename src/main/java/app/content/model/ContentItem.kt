package app.content.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Column names are given by @ColumnInfo where they differ from the property names. Only content_id
 * is required; every other column may be null.
 */
@Entity(tableName = "content_item")
data class ContentItem(
    @PrimaryKey
    @ColumnInfo(name = "content_id") @JvmField val contentId: Int,
    @JvmField val player: Int?,
    @JvmField val enable: Boolean?,
    @ColumnInfo(name = "outer_contents") @JvmField val outerContents: Boolean?,
    @ColumnInfo(name = "is_vertical") @JvmField val isVertical: Boolean?,
    @ColumnInfo(name = "v_thumbnail") @JvmField val vThumbnail: String?,
    @ColumnInfo(name = "h_thumbnail") @JvmField val hThumbnail: String?,
    @ColumnInfo(name = "pr_top_background") @JvmField val prTopBackground: String?,
    @ColumnInfo(name = "pr_bottom_background") @JvmField val prBottomBackground: String?,
    @JvmField val name: String?,
    @JvmField val description: String?,
    @JvmField val copyright: String?,
    @ColumnInfo(name = "external_url") @JvmField val externalUrl: String?,
    @ColumnInfo(name = "external_words") @JvmField val externalWords: String?,
    @ColumnInfo(name = "external_need_login") @JvmField val externalNeedLogin: Boolean?,
    @ColumnInfo(name = "external_show") @JvmField val externalShow: Int?,
    @ColumnInfo(name = "introduction_url") @JvmField val introductionUrl: String?,
    @ColumnInfo(name = "introduction_words") @JvmField val introductionWords: String?,
    @ColumnInfo(name = "introduction_need_login") @JvmField val introductionNeedLogin: Boolean?,
    @ColumnInfo(name = "introduction_show") @JvmField val introductionShow: Int?,
    @ColumnInfo(name = "introduction_icon") @JvmField val introductionIcon: String?,
    @ColumnInfo(name = "start_date") @JvmField val startDate: String?,
    @ColumnInfo(name = "end_date") @JvmField val endDate: String?,
    @JvmField val provider: String?,
    @ColumnInfo(name = "provider_id") @JvmField val providerId: Int?,
    @ColumnInfo(name = "background_color") @JvmField val backgroundColor: String?,
    @ColumnInfo(name = "video_contents_id") @JvmField val videoContentsId: String?,
    @JvmField val drm: Boolean?,
    @ColumnInfo(name = "dash_url") @JvmField val dashUrl: String?,
    @ColumnInfo(name = "dash_low_quality_url") @JvmField val dashLowQualityUrl: String?,
    @ColumnInfo(name = "hls_url") @JvmField val hlsUrl: String?,
    @ColumnInfo(name = "hls_low_quality_url") @JvmField val hlsLowQualityUrl: String?,
    @ColumnInfo(name = "lesson_status") @JvmField val lessonStatus: Int?,
    @ColumnInfo(name = "play_time") @JvmField val playTime: Int?
)
