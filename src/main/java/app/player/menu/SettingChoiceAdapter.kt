/*
 * Feeds a RecyclerView from a flat list of MenuItem values. TitleItem entries use one row layout
 * and every other MenuItem kind uses another. getItemViewType maps each item to 0 or 1,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row according to
 * its holder type. Only type 1 rows get a check mark, a divider and a click listener that passes
 * the item to onItemClick, so title rows are never clickable.
 */
package app.player.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.player4.showOrGone
import com.au.aeonch.R

class SettingChoiceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not notify the RecyclerView, so the caller must call a notify
     * method afterwards, as SettingChoiceFragment does.
     */
    var items: List<MenuItem> = emptyList()
    /**
     * Defaults to a no-op. The click listener reads this property when clicked, so it can be
     * replaced after rows are bound.
     */
    var onItemClick: (MenuItem) -> Unit = {}

    override fun getItemCount() = items.size

    // 0: title row, 1: selectable content row
    override fun getItemViewType(position: Int): Int {
        // This when is used as an expression, so it must cover every MenuItem subtype. Adding a
        // new subtype will not compile until it gets a view type here.
        return when (items[position]) {
            is MenuItem.QualityItem,
            is MenuItem.MediaSourceItem,
            is MenuItem.AudioTrackItem,
            is MenuItem.SubtitleTrackItem,
            is MenuItem.SpeedItem -> 1
            is MenuItem.TitleItem -> 0
        }
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (vh) {
            is ItemViewHolder -> {
                vh.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
            }
            is HeaderViewHolder -> {
                vh.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
                // The check mark is visible only for the selected item, and the divider only where
                // hasDivider is set.
                vh.itemView.findViewById<ImageView>(R.id.iv_check).showOrGone(item.selected)
                vh.itemView.findViewById<View>(R.id.v_divider).showOrGone(item.hasDivider)
                // The listener is set again on each bind, so a recycled row reports the item now
                // at its position rather than the one it showed before.
                vh.itemView.setOnClickListener {
                    onItemClick(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(container.context)
        return when (viewType) {
            // Type 0 comes only from TitleItem, so this holder always wraps the title layout.
            0 -> ItemViewHolder(
                inflater.inflate(
                    R.layout.view_setting_title_item,
                    container,
                    false
                )
            )
            1 -> HeaderViewHolder(
                inflater.inflate(
                    R.layout.view_setting_content_item,
                    container,
                    false
                )
            )
            else -> ItemViewHolder(
                inflater.inflate(
                    R.layout.view_setting_title_item,
                    container,
                    false
                )
            )
        }
    }
}
