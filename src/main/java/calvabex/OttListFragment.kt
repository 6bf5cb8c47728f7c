/*
 * Shows the content list for one OTT organization, chosen by a tag string passed in the fragment
 * arguments and looked up in the map from DataRepository. The view is bound by hand, and then a
 * coroutine wires up the back handling, the header banner and a RecyclerView whose adapter loads
 * that organization's contents from DBRepository. The adapter turns the flat content list into
 * rows: the first item gets a row of its own as the pickup, and the rest are paired two per row.
 * Pull-to-refresh reloads the same list. Tapping a banner runs the login check, may open a channel
 * and posts an analytics event.
 */
package calvabex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.analytics.EventBus
import app.analytics.ListContentTap
import app.analytics.OttListScreen
import app.analytics.PullToRefreshScreen
import app.base.BaseActivity
import app.content.model.Content2
import app.repository.DBRepository
import app.repository.DataRepository
import app.repository.SettingRepository
import app.ui.binding.FragmentOttListBinding
import app.ui.viewutil.ViewUtils
import com.au.aeonch.R
import com.au.lorsanix.api.model.OttOrganization
import com.au.lorsanix.model.MovieMetaInfo
import com.au.lorsanix.ui.CirculationActivity
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch

class OttListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener{
    companion object{
        /**
         * Argument key for the tag string. The tag is both the lookup key into the organization
         * map and the text shown in the title.
         */
        const val KEY_OTT_TAG = "TAG"
    }
    /**
     * Stays null when there are no arguments, no tag, a null map or no entry for the tag; the list
     * and the header banner are then hidden.
     */
    private var organization: OttOrganization.Item? = null

    private lateinit var binding: FragmentOttListBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ott_list, container, false)
        // 必須のビューが無い場合は例外を投げる
        fun missingView(id: Int): Nothing {
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        // Each required child is checked before the binding is built, so a layout without one of
        // these ids fails here with its resource name instead of later with a bare null.
        val back = ViewBindings.findChildViewById<ImageView>(view, R.id.back) ?: missingView(R.id.back)
        val banner = ViewBindings.findChildViewById<RecyclerView>(view, R.id.banner) ?: missingView(R.id.banner)
        // header and ott are only checked for presence; they are not passed into the binding.
        ViewBindings.findChildViewById<FrameLayout>(view, R.id.header) ?: missingView(R.id.header)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.ott) ?: missingView(R.id.ott)
        val ottBanner = ViewBindings.findChildViewById<ImageView>(view, R.id.ottBanner) ?: missingView(R.id.ottBanner)
        val ottContentsRefresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.ottContentsRefresh)
            ?: missingView(R.id.ottContentsRefresh)
        val title = ViewBindings.findChildViewById<TextView>(view, R.id.title) ?: missingView(R.id.title)
        // The root must be a ConstraintLayout, or this cast throws.
        binding = FragmentOttListBinding(view as ConstraintLayout, back, banner, ottBanner, ottContentsRefresh, title)

        if(arguments != null){
            val tag = requireArguments().getString(KEY_OTT_TAG)
            if(tag != null){
                // The safe call yields null when the map itself is null; containsKey plus get
                // yields null for an unknown tag.
                organization = DataRepository().getOttOrganizationMap()?.let {
                    if(it.containsKey(tag)){
                        it[tag]
                    }else{
                        null
                    }
                }
            }
        }

        // setUpViews suspends because the first content load reads from DBRepository. It is
        // launched rather than awaited, so the screen event below can be posted before the list is
        // filled.
        lifecycleScope.launch {
            setUpViews()
        }
        EventBus.getInstance().postScreen(OttListScreen(organization?.ott_name))
        return binding.root
    }

    private suspend fun setUpViews() {
        //バックボタン対応
        this.requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, true) {
            // The callback is tied to viewLifecycleOwner, so it is removed with the view. Both the
            // system back and the on-screen back button go through handleBack.
            handleBack()
        }

        ViewUtils.setClickAction(binding.back) {
            handleBack()
        }
        organization?.let { org ->
            //OTTバナーの設定
            Glide.with(this@OttListFragment).load(org.title_image).into(binding.ottBanner)
            // For example, a tag of "drama" is shown as "#drama".
            binding.title.text = "#${org.tag}"
            binding.ottBanner.visibility = View.VISIBLE
            org.let{ ottOrganization ->
                //コンテンツリストを設定
                val layoutManager = LinearLayoutManager(requireActivity())
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                binding.banner.layoutManager = layoutManager
                // The adapter is only created when an organization exists. refreshContents relies
                // on this and skips loading when no adapter is set.
                val adapter = OttContentsAdapter(ottOrganization)
                binding.banner.adapter = adapter
                binding.banner.visibility = View.VISIBLE
            }
        }?: run{
            //OTTがnull
            binding.banner.visibility = View.GONE
            binding.title.text = ""
            binding.ottBanner.visibility = View.GONE
        }
        // The first load runs before the refresh listener is registered, so a swipe cannot start a
        // second load during setup.
        refreshContents()

        binding.ottContentsRefresh.setColorSchemeResources(R.color.button)
        binding.ottContentsRefresh.setOnRefreshListener(this)
    }

    private suspend fun refreshContents(){
        if(binding.banner.adapter == null) return //adapterが未設定の場合は更新しない
        (binding.banner.adapter as OttContentsAdapter).refreshOttContents()
    }
    private fun handleBack() {
        (requireActivity() as CirculationActivity).handleBack()
    }

    override fun onRefresh() {
        lifecycleScope.launch {
            refreshContents()
            // The spinner is cleared only after the reload has finished and the adapter has been
            // notified.
            binding.ottContentsRefresh.isRefreshing = false
            EventBus.getInstance().postEvent(PullToRefreshScreen(organization?.ott_name))
        }
    }

    inner class OttContentsAdapter(
        private val organization: OttOrganization.Item
    ) : RecyclerView.Adapter<OttContentsAdapter.ContentViewHolder>(){

        /**
         * One entry per RecyclerView row. Row 0 is the pickup and uses only first; later rows hold
         * two contents, and second may be null.
         */
        private val items : ArrayList<ContentPair> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.sub_ott_contents, parent, false)
            return ContentViewHolder(view)
        }

        override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
            val first = items[position].first
            val pickupView = holder.pickupView
            val banner2View = holder.banner2View
            val banner1View = holder.banner1View
            // Row 0 shows only the large pickup view. Every other row hides it and shows the two
            // half-width banners.
            if(position == 0){
                pickupView.visibility = View.VISIBLE
                banner1View.visibility = View.GONE
                banner2View.visibility = View.GONE
                first?.let{
                    // The position passed on is the one-based index into the loaded list. The
                    // pickup is list item 0, so it gets 1; row p holds list items 2p-1 and 2p, so
                    // they get 2p and 2p+1. For example, row 2 gets 4 and 5.
                    loadBanner(pickupView, it, 1)
                }
            }else{
                pickupView.visibility = View.GONE
                val first = items[position].first
                first?.let{
                    banner1View.visibility = View.VISIBLE
                    loadBanner(banner1View, it, 2 * position)
                }?:run{
                    // INVISIBLE rather than GONE keeps the empty slot's space, so a lone item
                    // keeps its column width. This also resets a recycled holder whose slot was
                    // filled before.
                    banner1View.visibility = View.INVISIBLE
                }
                val second = items[position].second
                second?.let{
                    banner2View.visibility = View.VISIBLE
                    loadBanner(banner2View, it, 2 * position + 1)
                }?:run{
                    banner2View.visibility = View.INVISIBLE
                }
            }
        }

        override fun getItemCount(): Int {
            return items.count()
        }

        suspend fun refreshOttContents(){
            // Always loads for the adapter's own organization; the outer fragment's field is not
            // read here.
            val list = DBRepository().getOttTagContents(organization)
            val currentSize = items.size
            if(currentSize > 0){
                //一度全部消す
                items.clear()
                // All old rows are removed before the rebuild, and the new ones are then announced
                // as one inserted range starting at 0.
                notifyItemRangeRemoved(0, currentSize)
            }

            var first: Content2? = null
            // Example: contents A, B, C, D, E become rows [A], [B, C], [D, E]. Odd indexes are
            // held in first until the next even index completes the pair.
            list.forEachIndexed { index, content ->
                if(index == 0){
                    //ピックアップ
                    items.add(ContentPair(content, null))
                }else{
                    if(index % 2 == 1){
                        //偶数番目
                        first = content
                    }else{
                        items.add(ContentPair(first, content))
                        first = null
                    }
                }
            }
            // An item left over at an odd index, such as D in A, B, C, D, gets its own row with an
            // empty second slot.
            if(first != null){
                items.add(ContentPair(first, null))
            }
            val newSize = items.size
            if(newSize > 0){
                notifyItemRangeInserted(0, newSize)
            }
        }

        fun loadBanner(imageView: ImageView, content: Content2, position: Int){
            Glide.with(this@OttListFragment).load(content.item.hThumbnail).into(imageView)
            ViewUtils.setClickAction(imageView) {
                // The click can arrive after the fragment is detached. The coroutine below calls
                // requireActivity, which would throw then.
                if (!isAdded) {
                    return@setClickAction
                }
                lifecycleScope.launch {
                    val result = (requireActivity() as BaseActivity).handleLoginResult(content)
                    if (result == BaseActivity.ChannelOpenResult.OPEN_SINGLE_CHANNEL) {
                        // Only a single-channel result stores the selection. The returned index is
                        // then passed to openChannel with the fragment's tag.
                        val index =
                            SettingRepository().saveSingleChannelContentsByOttList(content, organization)
                        if (index == -1) { //不正な時間
                            // Shown when the save reports -1, which is treated as an invalid
                            // period. The dialog cannot be dismissed without pressing OK.
                            AlertDialog.Builder(requireActivity())
                                .apply {
                                    setCancelable(false)
                                    setTitle("")
                                    setMessage(getString(R.string.main_period_error))
                                    setPositiveButton("OK", null)
                                    setCancelable(false)
                                }
                                .create()
                                .show()
                        } else {
                            // 選択されたコンテンツからダイレクトにチャネルを開く
                            (requireActivity() as CirculationActivity).openChannel(
                                index,
                                this@OttListFragment.organization?.tag
                            )
                        }
                    }
                    // The tap event is posted whatever the login result was. outerContents
                    // defaults to false when it is null.
                    EventBus.getInstance()
                        .postEvent(
                            ListContentTap(
                                this@OttListFragment.organization?.ott_name,
                                position,
                                content.item.outerContents ?: false,
                                content.item.externalWords,
                                MovieMetaInfo(content)
                            )
                        )
                }
            }
        }
        inner class ContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Each row layout holds all three image views, and onBindViewHolder decides which ones
             * are visible.
             */
            val pickupView: ImageView
            val banner1View: ImageView
            val banner2View: ImageView
            init {
                pickupView = view.findViewById(R.id.pickup)
                banner1View = view.findViewById(R.id.banner1)
                banner2View = view.findViewById(R.id.banner2)
            }
        }
    }

    /**
     * A row of the content list. A null entry marks an empty slot, and the binding code shows that
     * slot as blank or skips it.
     */
    class ContentPair(val first: Content2?, val second: Content2?)
}
