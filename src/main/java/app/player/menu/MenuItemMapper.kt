/*
 * Converts player model lists into MenuItem rows with localized titles taken from string
 * resources. Both list builders set hasDivider on every row except the last, so the menu ends
 * without a trailing divider. The optional constructor formatter can override quality titles.
 */
package app.player.menu

import android.content.Context
import app.player.model.MediaSourceItem
import app.player.model.SpeedItem
import com.au.aeonch.R
import com.pritatia.android.paas.player.common.MediaSourceType
import java.text.DecimalFormat

/**
 * PAAS 播放器選單的 menu item mapper, 不開放外部使用
 */
internal class MenuItemMapper(private val qualityTitleFormatter: ((Int) -> String?)?) {

    /**
     * The pattern keeps at most two decimals and drops trailing zeros, so 1.0f becomes "1" and
     * 1.25f stays "1.25".
     */
    private val speedFormatter = DecimalFormat("#.##")

    /**
     * A formatter that returns null falls back to the resource string, so a custom formatter can
     * handle only some resolutions.
     */
    fun qualityTitle(context: Context, resolution: Int): String {
        // 有自訂格式且有結果時優先使用
        qualityTitleFormatter?.invoke(resolution)?.let { return it }
        return context.getString(R.string.paas_quality_item_title, resolution)
    }

    fun mediaSourceTypeTitle(context: Context, mediaSourceType: MediaSourceType): String {
        // Only SUBTITLE and DUBBED are localized, and any other type shows its raw enum name.
        return when (mediaSourceType) {
            MediaSourceType.SUBTITLE -> context.getString(R.string.version_subtitle)
            MediaSourceType.DUBBED -> context.getString(R.string.version_dubbed)
            else -> { mediaSourceType.name }
        }
    }

    fun formatSpeedTitle(context: Context, speed: Float): String {
        return context.getString(R.string.paas_speed_item_title, speedFormatter.format(speed))
    }

    fun buildSpeedItems(context: Context, speedItems: List<SpeedItem>): ArrayList<MenuItem> {
        // For speeds 0.5, 1 and 2, only the row for 2 gets hasDivider false.
        return speedItems.mapIndexedTo(ArrayList<MenuItem>(speedItems.size)) { index, item ->
            val speedTitle = formatSpeedTitle(context, item.speed)
            MenuItem.SpeedItem(
                item.speed,
                speedTitle,
                item.selected,
                index != speedItems.lastIndex,
            )
        }
    }

    fun buildMediaSourceItems(context: Context, mediaSourceItems: List<MediaSourceItem>): ArrayList<MenuItem> {
        // UNKNOWN sources are dropped before indexing, so the divider check uses the filtered
        // list's last index. If the last of three inputs is UNKNOWN, the second becomes last and
        // gets no divider.
        val knownItems = mediaSourceItems.filter { it.mediaSourceType != MediaSourceType.UNKNOWN }
        return knownItems.mapIndexedTo(ArrayList<MenuItem>(knownItems.size)) { index, item ->
            val mediaSourceType = item.mediaSourceType.name
            val title = mediaSourceTypeTitle(context, item.mediaSourceType)
            MenuItem.MediaSourceItem(
                mediaSourceType,
                title,
                item.selected,
                index != knownItems.lastIndex,
            )
        }
    }
}
