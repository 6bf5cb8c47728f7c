/*
 * Shows MenuItem entries in a RecyclerView: TitleItem as heading rows (view type 0) and every
 * other kind as selectable rows (type 1). getItemViewType picks the type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it and passes taps to onItemClick.
 * Assigning items does not notify the adapter by itself.
 */
package app.version2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.player.menu.MenuItem
import app.player4.showOrGone
import com.au.aeonch.R

/**
 * 選択肢用リストアダプタ
 */
class VersionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<MenuItem> = emptyList()
    var onItemClick: ((MenuItem)->Unit)? = null

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // There is no else branch, so a new MenuItem subtype needs a branch here to compile.
        return when(items[position]) {
            is MenuItem.QualityItem,
            is MenuItem.MediaSourceItem,
            is MenuItem.AudioTrackItem,
            is MenuItem.SubtitleTrackItem,
            is MenuItem.SpeedItem -> 1
            is MenuItem.TitleItem -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when(holder) {
            is ItemViewHolder -> {
                holder.checkIcon.showOrGone(item.selected)
                holder.versionText.setText(item.title)
                // Set on every bind so a recycled row reports its current item.
                holder.itemView.setOnClickListener {
                    onItemClick?.invoke(item)
                }
                // フォーカス関係
                holder.itemView.nextFocusLeftId = holder.itemView.id
                // Down focus stays on the row only for the last item; e.g. with 5 items, position
                // 4 keeps focus, while the others use default focus search.
                holder.itemView.nextFocusDownId = if(items.lastIndex == position) holder.itemView.id else View.NO_ID
            }
            is TitleViewHolder -> {
                holder.titleText.setText(item.title)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Unknown view types fall back to the title layout.
        return when(viewType) {
            0 -> TitleViewHolder(
                inflater.inflate(R.layout.adapter_version_panel_title, parent, false)
            )
            1 -> ItemViewHolder(
                inflater.inflate(R.layout.adapter_version_panel_item, parent, false)
            )
            else -> TitleViewHolder(
                inflater.inflate(R.layout.adapter_version_panel_title, parent, false)
            )
        }
    }
}
