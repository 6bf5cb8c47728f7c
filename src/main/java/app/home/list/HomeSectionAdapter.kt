/*
 * Outer adapter with two rows: position 0 is the title and any other position is the list row.
 * Subclasses supply view-type numbers, which must differ because onCreateViewHolder picks the
 * layout by comparing against them. They also supply hooks that finish binding each row. The list
 * row places adapter in a horizontal RecyclerView and keeps scrollOffset updated as the user
 * scrolls. It hands the saved offset to a runnable that runs once before the list's next draw.
 */
package app.home.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.ui.binding.ListContentBinding
import app.ui.binding.SectionListBinding
import app.ui.viewutil.disableChangeAnimations
import app.ui.viewutil.setVisible
import com.au.aeonch.R

/* Section made of two rows: a title row and a horizontally scrolling list that hosts [adapter].
 */
abstract class HomeSectionAdapter<VH : ViewHolder, A : Adapter<VH>> : Adapter<ViewHolder>() {
    var adapter: A? = null
    var title: String? = null
    /**
     * Last offset reported by computeHorizontalScrollOffset. The scroll listener writes it, and it
     * is read when the list row binds.
     */
    var scrollOffset: Int = 0

    abstract fun bindTitle(binding: SectionListBinding)

    abstract fun bindList(binding: ListContentBinding)

    abstract fun titleViewType(): Int

    abstract fun listViewType(): Int

    override fun getItemCount(): Int {
        return 2
    }

    override fun getItemViewType(pos: Int): Int {
        return if (pos == 0) {
            titleViewType()
        } else {
            listViewType()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == titleViewType()) {
            val view = inflater.inflate(R.layout.home_title, parent, false)
            TitleViewHolder(SectionListBinding.bind(view))
        } else if (viewType == listViewType()) {
            val view = inflater.inflate(R.layout.home_horizontal_wrapper, parent, false)
            ListViewHolder(ListContentBinding.bind(view))
        } else {
            // getItemViewType only returns the two subclass numbers, so any other value is an
            // error.
            throw AssertionError("impossible viewType: " + viewType)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        if (holder is HomeSectionAdapter<*, *>.TitleViewHolder) {
            val title = title
            holder.binding.apply {
                this.title.text = title ?: ""
                // A null or empty title hides the view; a null title is shown as empty text.
                this.title.setVisible(!(title == null || title.isEmpty()))
            }

            bindTitle(holder.binding)
        } else if (holder is HomeSectionAdapter<*, *>.ListViewHolder) {
            // Captured before the listener is attached, so the runnable gets the offset saved
            // earlier, not values written during this bind.
            val scrollOffset = scrollOffset

            // Keeps the last horizontal scroll offset of the list.
            class ScrollOffsetCallback : (Int) -> Unit {
                override fun invoke(scrollOffset: Int) {
                    this@HomeSectionAdapter.scrollOffset = scrollOffset
                }
            }

            val scrollOffsetCallback = ScrollOffsetCallback()
            val parent = holder.binding.root
            val context = parent.context
            val adapter = adapter

            // With no adapter, the list keeps its earlier setup, but bindList still runs.
            if (adapter != null) {
                val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

                holder.binding.recyclerView.apply {
                    this.layoutManager = layoutManager
                    disableChangeAnimations(this)
                    this.adapter = adapter

                    // The runnable runs once, just before the list's next draw, with the captured
                    // offset.
                    OneShotPreDrawListener.add(this, ScrollRunnable(this, holder, scrollOffset))
                    addOnScrollListener(HorizontalScrollListener(scrollOffsetCallback))
                }
            }

            bindList(holder.binding)
        }
    }

    inner class TitleViewHolder(val binding: SectionListBinding) : ViewHolder(binding.root)

    inner class ListViewHolder(val binding: ListContentBinding) : ViewHolder(binding.root)
}
