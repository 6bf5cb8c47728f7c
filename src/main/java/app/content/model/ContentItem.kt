package app.content.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Field names double as column names, so renaming one changes the table schema. Only content_id is
 * required; every other column may be null.
 */
@Entity(tableName = "content_item")
data class ContentItem(
    @PrimaryKey
    val content_id: Int,
    val player: Int?,
    val enable: Boolean?,
    val outer_contents: Boolean?,
    val is_vertical: Boolean?,
    val v_thumbnail: String?,
    val h_thumbnail: String?,
    val pr_top_background: String?,
    val pr_bottom_background: String?,
    val name: String?,
    val description: String?,
    val copyright: String?,
    val external_url: String?,
    val external_words: String?,
    val external_need_login: Boolean?,
    val external_show: Int?,
    val introduction_url: String?,
    val introduction_words: String?,
    val introduction_need_login: Boolean?,
    val introduction_show: Int?,
    val introduction_icon: String?,
    val start_date: String?,
    val end_date: String?,
    val provider: String?,
    val provider_id: Int?,
    val background_color: String?,
    val video_contents_id: String?,
    val drm: Boolean?,
    val dash_url: String?,
    val dash_low_quality_url: String?,
    val hls_url: String?,
    val hls_low_quality_url: String?,
    val lesson_status: Int?,
    val play_time: Int?
)
