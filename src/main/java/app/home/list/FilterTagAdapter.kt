/*
 * Home section that shows filter tags as a horizontal row of text items under a title row with its
 * filter view shown. The nested adapter reads rows from the mutable tags list, and each bound item
 * sends clicks to onTagClick with its own tag.
 */
package app.home.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.ui.binding.ListContentBinding
import app.ui.binding.SectionListBinding
import app.ui.binding.TextPairBinding
import app.ui.viewutil.setClickAction
import app.ui.viewutil.setVisible
import com.au.aeonch.R

class FilterTagAdapter(val onTagClick: (FilterTag) -> Unit) :
    HomeSectionAdapter<FilterTagAdapter.FilterTagViewHolder, FilterTagAdapter.FilterTagListAdapter>() {

    companion object {
        /**
         * Both checks use data class equality, so a tag whose isSelected flips counts as a
         * different item rather than a changed one.
         */
        val diffCallback = object : DiffUtil.ItemCallback<FilterTag>() {
            override fun areItemsTheSame(oldItem: FilterTag, newItem: FilterTag): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: FilterTag, newItem: FilterTag): Boolean {
                return oldItem == newItem
            }
        }
    }

    data class FilterTag(
            val name: String,
            val isSelected: Boolean)

    inner class FilterTagViewHolder(val binding: TextPairBinding) : ViewHolder(binding.root)

    inner class FilterTagListAdapter : ListAdapter<FilterTag, FilterTagViewHolder>(diffCallback) {
        var tags = emptyList<FilterTag>()

        /**
         * The count comes from tags rather than from the submitted list, so the rows shown follow
         * assignments to tags.
         */
        override fun getItemCount(): Int {
            return tags.size
        }

        override fun getItemViewType(position: Int): Int {
            return 22223
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterTagViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.home_filter_item, parent, false)
            // The layout root must be a TextView or the cast throws; the one view fills both
            // binding slots.
            val tv = view as TextView
            return FilterTagViewHolder(TextPairBinding(tv, tv))
        }

        override fun onBindViewHolder(holder: FilterTagViewHolder, position: Int) {
            val tagModel = tags.get(position)

            holder.binding.apply {
                valueText.text = tagModel.name
                valueText.isSelected = tagModel.isSelected
                // A new listener is set on every bind, so a recycled holder reports the tag at its
                // current position.
                valueText.setClickAction(TagClickListener(tagModel, onTagClick))
            }
        }
    }

    override fun bindTitle(binding: SectionListBinding) {
        binding.filter.setVisible(true)
    }

    override fun bindList(binding: ListContentBinding) {
        // With no item animator, tag changes redraw without animation.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.apply {
            binding.title.setVisible(true)
            setPadding(0, 0, 0, 0)
        }
    }

    override fun titleViewType(): Int {
        return 22222
    }

    override fun listViewType(): Int {
        return 22221
    }

    init {
        adapter = FilterTagListAdapter()
    }
}
