/*
 * Shows a vertical list of Content2 items for one shelf, picking the shelf in onCreateView from
 * the arguments: a home shelf id looked up in the home organization, or a my-page shelf type.
 * onCreateView binds the views by hand, wires the back and home clicks, then calls setList, which
 * builds the item list from the repositories inside lifecycleScope and installs a fresh
 * ContentsAdapter. onResume runs setList again for Favorite and History shelves, and
 * onHiddenChanged calls onResume whenever the fragment is shown again. ViewingDateComparator
 * orders history entries newest first, and the adapter renders each item's thumbnail, title, watch
 * status and, on favorites only, a delete button.
 */
package app.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.analytics.EventBus
import app.analytics.ListScreenView
import app.base.BaseActivity
import app.content.model.Content2
import app.ui.detail.EmptyViewBinding
import app.ui.detail.FragmentContentsListBinding
import app.repository.DBRepository
import app.repository.DataRepository
import app.repository.SettingRepository
import app.ui.viewutil.bindWatchStatus
import app.ui.viewutil.setClickAction
import app.ui.viewutil.setVisible
import com.au.aeonch.R
import com.au.lorsanix.api.model.HomeOrganization
import com.au.lorsanix.model.ViewingHistory
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch

@Suppress("MemberVisibilityCanBePrivate")
class ContentsListFragment : Fragment() {
    /**
     * Assigned only in onCreateView; setList and the adapter read it, so reading it before the
     * view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentContentsListBinding

    /**
     * Its type chooses the data source in setList, the empty texts, the delete button and the
     * analytics label; a null shelf falls into every else branch.
     */
    var selectedShelf: HomeOrganization.Shelf? = null
    /**
     * Stays true unless the arguments hold "control_show_back_button".
     */
    private var showBackButton = true

    /**
     * Kept nullable, so setList reaches it only through safe calls.
     */
    private var emptyBinding: EmptyViewBinding? = null

    companion object {
        const val ZERO = 0
    }

    /**
     * Returns a fixed label per shelf type for the analytics event; a null shelf or an unknown
     * type gives "notset".
     */
    fun getShelfTitle(): String {
        return when (selectedShelf?.type) {
            HomeOrganization.ShelfType.Favorite.id -> {
                "あとでみる"
            }

            HomeOrganization.ShelfType.History.id -> {
                "視聴履歴"
            }

            HomeOrganization.ShelfType.NewArrival.id -> {
                "新着"
            }

            HomeOrganization.ShelfType.Free.id -> {
                "フリー枠"
            }

            // Only content shelves append the shelf title, e.g. a shelf titled "A" gives
            // "コンテンツ棚｜A", and a missing title gives "コンテンツ棚｜notset".
            HomeOrganization.ShelfType.Contents.id -> {
                "コンテンツ棚｜" + (selectedShelf?.title ?: "notset")
            }

            else -> {
                "notset"
            }
        }
    }

    // Looks up a child view the way generated view bindings do and fails with its resource name.
    private fun <T : View> View.requireChildView(id: Int): T =
        ViewBindings.findChildViewById(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_contents_list, container, false)
        val back: ImageView = view.requireChildView(R.id.back)
        val empty: LinearLayout = view.requireChildView(R.id.empty)
        val emptyText: TextView = view.requireChildView(R.id.emptyText)
        // The header is looked up only so that a missing view fails here; the result is discarded.
        view.requireChildView<FrameLayout>(R.id.header)
        val list : RecyclerView = view.requireChildView(R.id.list)
        val moveHome: TextView = view.requireChildView(R.id.moveHome)
        val title: TextView = view.requireChildView(R.id.title)
        val emptyView: ConstraintLayout = view.requireChildView(R.id.viewEmpty)
        // These two are searched inside emptyView, not in the fragment root.
        val imageView: ImageView = emptyView.requireChildView(R.id.emptyImg)
        val emptyMessage: TextView = emptyView.requireChildView(R.id.emptyMessage)

        val emptyViewBinding = EmptyViewBinding(emptyView, imageView, emptyMessage ,emptyView)
        binding = FragmentContentsListBinding(
            view as ConstraintLayout,
            back,
            empty,
            emptyText,
            list,
            moveHome,
            title,
            emptyViewBinding
        )
        emptyBinding = emptyViewBinding
        // Offset the empty view by the title bar height.
        (emptyView.layoutParams as ConstraintLayout.LayoutParams).apply {
            topMargin = resources.getDimension(R.dimen.title_height).toInt()
            emptyView.layoutParams = this
        }

        if (null != arguments) {
            // 0 is the default and means absent, so only positive ids are looked up; an id with no
            // match sets selectedShelf to null.
            val homeShelfId = requireArguments().getInt("home_shelf_id", 0)
            if (homeShelfId > 0) {
                // Look up the shelf by its home organization id.
                selectedShelf = DataRepository().getHomeOrganization()?.find {
                    it.id == homeShelfId
                }
            }

            // Read after the home shelf id, so when both are positive this shelf replaces the
            // looked-up one. Favorite gets the favourite title, and any other positive type gets
            // the viewing history title.
            val myPageShelfTypeId  = requireArguments().getInt("my_page_shelf_type_id", 0)
            if (myPageShelfTypeId > 0) {
                val myPageTitleResId = if (myPageShelfTypeId == HomeOrganization.ShelfType.Favorite.id) {
                    R.string.mypage_favourite
                } else {
                    R.string.mypage_viewing_history
                }
                selectedShelf = HomeOrganization.Shelf(
                    type = myPageShelfTypeId,
                    title = getString(myPageTitleResId),
                )
            }

            showBackButton = requireArguments().getBoolean("control_show_back_button", true)
        }
        // Tied to viewLifecycleOwner so the callback is removed with the view; it stays enabled,
        // so every back press goes to BackPressedHandler.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner){
            // The handler is built for this fragment and then invoked with the callback itself.
            BackPressedHandler(this@ContentsListFragment)(this)
            this.isEnabled = true
        }
        // A null shelf leaves the title empty.
        binding.title.text = selectedShelf?.title

        // Set empty view text based on page type.
        val emptyResId = if (selectedShelf?.type != HomeOrganization.ShelfType.Favorite.id) {
            R.string.list_contents_nothing
        } else {
            R.string.list_contents_nothing_favorite
        }
        binding.emptyText.text = getString(emptyResId)
        binding.back.visibility = if (showBackButton) View.VISIBLE else View.GONE
        binding.back.setClickAction(CirculationClickHandler(this))
        binding.moveHome.setClickAction(HomeNavigationHandler(this))

        // For Favorite and History shelves onResume calls setList again, so the first display
        // builds the list twice.
        setList()

        // Posted once per view creation, not on each resume or re-show.
        EventBus.getInstance().post(ListScreenView(getShelfTitle()))

        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a fragment through hide/show does not resume it, so onResume is called directly
        // to refresh the list.
        if (!hidden) onResume()
    }

    override fun onResume() {
        super.onResume()

        // Refresh when these pages are brought to front.
        if (selectedShelf?.type == HomeOrganization.ShelfType.Favorite.id ||
            selectedShelf?.type == HomeOrganization.ShelfType.History.id) {
            setList()
        }
    }

    fun setList() {
        // Build the list from local data for the selected shelf type.
        lifecycleScope.launch {
            // Filled in the branch for the shelf type, then handed to a new adapter.
            val contents = ArrayList<Content2>()

            when (selectedShelf?.type) {
                HomeOrganization.ShelfType.Favorite.id -> {
                    // Each favorite's content is read from the database and skipped if missing.
                    // Its watch status comes from the viewing history entry under the content id,
                    // or null when there is none.
                    SettingRepository().getFavoriteContents()?.let { fav ->
                        fav.favorite?.forEach {
                            DBRepository().getContent(it.contentsId, false)?.let { content ->
                                // Get watch status.
                                content.lessonStatus = SettingRepository().getViewingHistory()?.let { his ->
                                    his.history?.get(content.item.contentId)?.lessonStatus
                                }
                                contents.add(content)
                            }
                        }
                    }
                }
                HomeOrganization.ShelfType.History.id -> {
                    // Entries are sorted newest first and capped at 100 kept items.
                    SettingRepository().getViewingHistory()?.let { his ->
                        (his.history ?: emptyMap()).toList()
                            .sortedWith(ViewingDateComparator()).forEach { viewing ->
                                if (contents.size >= 100) {
                                    // This skips only the current entry, so iteration goes on but
                                    // nothing more is added once 100 are kept.
                                    return@forEach
                                }

                                DBRepository().getContent(viewing.first, false)?.let { content ->
                                    content.lessonStatus = viewing.second.lessonStatus
                                    // Entries with another status are dropped and do not count
                                    // toward the cap; e.g. 150 entries where 60 have status 0
                                    // yield at most 90 items.
                                    when (viewing.second.lessonStatus) {
                                        1,2 -> {
                                            // Only keep lesson status 1 or 2.
                                            contents.add(content)
                                        }
                                    }
                                }
                            }
                    }
                }
                else -> {
                    // Other shelves keep up to 200 items in shelf order, skipping ids with no
                    // database content; a null shelf yields an empty list.
                    val maxItems = 200
                    selectedShelf?.contents?.forEach {
                        if (contents.size >= maxItems) {
                            return@forEach
                        }

                        DBRepository().getContent(it.content_id, false)?.let { content ->
                            contents.add(content)
                        }
                    }
                }
            }
            val empty = contents.isEmpty()
            val isFavorite = selectedShelf?.type == HomeOrganization.ShelfType.Favorite.id
            val isHistory = selectedShelf?.type == HomeOrganization.ShelfType.History.id
            // Ordinary shelves toggle the simple empty layout only; the image-based empty view
            // below is used just for Favorite and History.
            if(!isFavorite && !isHistory)   binding.empty.visibility = if(empty) View.VISIBLE else View.GONE
            else {
                if(isFavorite) {
                    // The home link is hidden only on the favorites page.
                    binding.moveHome.visibility = View.GONE
                }
                if (empty) {
                    emptyBinding?.contentLayout?.visibility = View.VISIBLE
                    emptyBinding?.imageView?.visibility = View.VISIBLE
                    emptyBinding?.imageView?.setImageResource(
                        if (isFavorite) R.drawable.empty_img_favorite else R.drawable.empty_img_history
                    )
                    // The text is set for both pages, but it is visible only on the favorites
                    // page.
                    emptyBinding?.titleText?.visibility = if(isFavorite) View.VISIBLE else View.GONE
                    // Update the text based on isFavorite
                    emptyBinding?.titleText?.setText(
                        if (isFavorite) R.string.list_contents_empty_favorite
                        else R.string.list_contents_empty_history
                    )
                } else {
                    // Once items exist again, for example after a refresh in onResume, the image
                    // empty view is hidden.
                    emptyBinding?.contentLayout?.visibility = View.GONE
                    emptyBinding?.imageView?.visibility = View.GONE
                    emptyBinding?.titleText?.visibility = View.GONE
                }
            }
            // Each run installs a new layout manager and adapter, so the list is rebuilt from
            // scratch rather than updated.
            val layoutManager = LinearLayoutManager(requireActivity())
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            binding.list.layoutManager = layoutManager
            ContentsAdapter(contents).let {
                binding.list.adapter = it
            }
        }
    }

    /**
     * Reads selectedShelf from the enclosing fragment when binding, so the delete button follows
     * the current shelf type.
     */
    inner class ContentsAdapter(private val items: List<Content2>) :
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
        inner class ContentViewHolder (view: View) :
            androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
            val thumbnail: ImageView = view.findViewById(R.id.image)
            val frame: LinearLayout = view.findViewById(R.id.frame)
            val titleView: TextView = view.findViewById(R.id.title)
            val favDeleteButton: ImageView = view.findViewById(R.id.favDelete)
            val statusText: TextView = view.findViewById(R.id.statusText)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever returns ContentViewHolder.
            with(holder as ContentViewHolder){
                with(items[position]) {
                    // Throws ClassCastException if the host activity is not a BaseActivity.
                    requireActivity() as BaseActivity
                    Glide
                        .with(this@ContentsListFragment)
                        .load(if (item.hThumbnail.isNullOrEmpty()) item.vThumbnail else item.hThumbnail)
                        .into(thumbnail)
                    titleView.text = item.name

                    val isFavorite = selectedShelf?.type == HomeOrganization.ShelfType.Favorite.id
                    favDeleteButton.setVisible(isFavorite)
                    // The delete handler receives this item; the open handler below also receives
                    // its adapter position.
                    favDeleteButton.setClickAction(ImageClickHandler(this@ContentsListFragment, this))
                    // lessonStatus can be null when a favorite has no history entry.
                    statusText.bindWatchStatus(lessonStatus)

                    frame.setClickAction(OpenContentsHandler(this@ContentsListFragment, this, position))
                }
            }
        }

        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            viewType: Int
        ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.sub_detail_contents, viewGroup, false)
            return ContentViewHolder(view)
        }
    }

    class ViewingDateComparator : Comparator<Pair<Int, ViewingHistory.Viewing>> {
        override fun compare(
            lhs: Pair<Int, ViewingHistory.Viewing>,
            rhs: Pair<Int, ViewingHistory.Viewing>
        ): Int {
            // The arguments are swapped, so later dateTime values sort first. Because
            // compareValues ranks null lowest, entries with a null dateTime end up last.
            return compareValues(rhs.second.dateTime, lhs.second.dateTime)
        }
    }
}
