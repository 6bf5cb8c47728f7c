/*
 * Hosts the channel screen: a ViewPager2 of ChannelFragment pages and a horizontal tab
 * RecyclerView. Both report Int.MAX_VALUE items, so any raw position maps to a channel by taking
 * it modulo the size of Lorsanix.channelStatus.hPosDetail. onCreateView first reads the launch
 * intent's deep-link extras, which may reorder Lorsanix.channelOrganization, show an error dialog
 * or hand off to another activity. It then calls setupPager, which builds the adapters, starts
 * near the middle of the range and registers back-press and page-change handling. The shared
 * currentPosition field holds the raw pager position that pager, tabs and fragment lookup all use.
 * When Lorsanix.Accessors.isSubscriptionActive() is false, billing callbacks and page changes pull
 * the user back to channel index 0 or into TutorialActivity.
 */
package com.au.lorsanix.ui.channel

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseActivity
import app.billing.BillingHelper
import app.channel.callbacks.ContentIdMatchPredicate
import app.channel.callbacks.FavoriteClickAction
import app.channel.callbacks.MuteToggleAction
import app.channel.callbacks.PlaybackResetAction
import app.channel.callbacks.PlayerControlsAction
import app.channel.callbacks.QueryPurchasesUpdateCoroutine
import app.channel.callbacks.WindowFocusListener
import app.content.model.Content2
import databinding.FragmentMainBinding
import databinding.NaviBinding
import app.event.AppEventBus
import app.event.FirstOpenEvent
import app.repository.DBRepository
import app.repository.DataRepository
import app.repository.SettingRepository
import app.ui.viewutil.setClickAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.au.aeonch.R
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.api.model.ChannelOrganization
import com.au.lorsanix.model.ChannelStatus
import com.au.lorsanix.model.GuideSetting
import com.au.lorsanix.ui.CirculationActivity
import com.au.lorsanix.ui.tutorial.TutorialActivity

/**
 * Receives billing callbacks only while onResume has set it as the billing manager's listener;
 * onPause removes it again.
 */
class MainFragment : BaseMainFragment(), BillingHelper.PurchaseCallback {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Assigned first thing in onCreateView; every view getter below reads it, so calling any of
     * them before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentMainBinding

    /**
     * Builds a new one-element list on every read, wrapping the tab RecyclerView with
     * MENU_CATEGORY; categoryItemsCopy does the same, so the two never share a list instance.
     */
    override val categoryItems: ArrayList<CategoryItem> get() {
        val items = ArrayList<CategoryItem>()
        binding.category.let { items.add(CategoryItem(it, MENU_CATEGORY)) }
        return items
    }

    override val categoryItemsCopy: ArrayList<CategoryItem> get() {
        val items = ArrayList<CategoryItem>()
        binding.category.let { items.add(CategoryItem(it, MENU_CATEGORY)) }
        return items
    }

    override val screenSizeView: FrameLayout get() {
        return binding.screenSize
    }

    override val volumeView: ImageView get() {
        return binding.volume
    }

    override val tutorialView: LinearLayout get() {
        return binding.tutorial
    }

    fun getTutorialCloseView(): TextView {
        return binding.tutorialClose
    }

    override val commentView: TextView get() {
        return binding.comment
    }

    override val notificationView: LinearLayout get() {
        return binding.notification
    }

    override val favoriteView: ImageView get() {
        return binding.favorite
    }

    override val detailFrame: LinearLayout get() {
        return binding.detailFrame
    }

    override val detailFragmentContainer: FragmentContainerView get() {
        return binding.detailFragment
    }

    /**
     * Moves to the raw position that is the largest multiple of the channel count not above
     * Int.MAX_VALUE / 2, which maps to channel index 0. With 5 channels, 1073741823 % 5 = 3, so
     * the target is 1073741820. hPosDetail must be non-empty, since its size is the divisor.
     * Nothing moves when the pager is already there; otherwise pager and tabs are repositioned in
     * a coroutine on the fragment's lifecycleScope.
     */
    fun revertToFreeContent() {
        // フリーチャンネルに戻します。
        currentPosition = DEFAULT_MAGIC_NUMBER.run { this - (this % Lorsanix.channelStatus.hPosDetail.size) }
        if (binding.viewpager2.currentItem != currentPosition) {
            lifecycleScope.launch {
                binding.viewpager2.setCurrentItem(currentPosition, false)
                binding.category.scrollToPosition(currentPosition)
                binding.category.smoothScrollToPosition(currentPosition)
            }
        }
    }

    /**
     * Reads the "channel-id" string extra and splits it on "_". It returns the
     * DataRepository().indexOfChannel position for the first numeric part that is found, and skips
     * non-numeric parts. For "12_x_7" it tries 12 and then 7. Returns null when the extra is
     * absent or empty or no part matches. The result is a list position, not a channel id.
     */
    fun getChannelIdFromIntent(): Int? {
        return requireActivity().intent.getStringExtra(DEEP_LINK_CHANNEL_ID_KEY).orEmpty().split("_")
            .mapNotNull { it.toIntOrNull() }
            .firstNotNullOfOrNull { DataRepository().indexOfChannel(it).takeIf { it != NO_INDEX_FOUND } }
    }

    /**
     * Returns -1 and leaves Lorsanix.channelOrganization unchanged when there is no sorted
     * organization. Otherwise it rebuilds the organization so that the chosen channel lists this
     * content first. It removes any existing match before inserting, so the content appears once.
     * It also saves that channel as the last viewed, or -1 if it has no id.
     */
    private fun sortChannel(contentItem: Content2): Int {
        val src = DataRepository().getSortedChannelOrganization()
        var index = NO_INDEX_FOUND
        if (src != null) {
            // The target is a list position: the deep-link channel found by
            // getChannelIdFromIntent, or 0 when none matches. A position past the end of src
            // matches no entry, so nothing is reordered, but that position is still returned.
            index = getChannelIdFromIntent() ?: INITIAL_INDEX
            val disorder = DataRepository()
            Lorsanix.channelOrganization = ChannelOrganization().apply {
                addAll(src.mapIndexed { j, it ->
                    val contents = when (j) {
                        // j is the entry's position in src, so only the entry at index gets the
                        // content moved to the front; every other entry keeps its contents
                        // unchanged.
                        index -> {
                            Lorsanix.channelStatus.channelIdAddContentsFirst = it.channel_id
                            SettingRepository().prefs.edit()
                                .putInt(LAST_CHANNEL_ID_KEY, it.channel_id ?: NO_CHANNEL_ID)
                                .apply()
                            (it.contents ?: listOf()).toMutableList().run {
                                this.removeIf(ContentIdMatchPredicate(contentItem)::invoke)
                                // Both id fields of the new entry take the content's contentId, or
                                // 0 when the content has no item or no id.
                                this.add(
                                    0,
                                    ChannelOrganization.Content(
                                        contentItem.item?.contentId ?: 0,
                                        contentItem.item?.contentId ?: 0,
                                        null,
                                        null
                                    )
                                )
                                toList()
                            }
                        }

                        else -> {
                            it.contents
                        }
                    }
                    // Entries are rebuilt field by field so that only contents differ from the
                    // source entry.
                    ChannelOrganization.Item(
                        it.channel_id,
                        it.channel_name,
                        it.icon,
                        it.organization_type,
                        it.badged,
                        contents
                    )
                })
            }
        }
        // Callers on the subscribed path subtract 1 from this. A result of 0 then becomes -1,
        // which setupPager treats as NO_INDEX_FOUND, so it falls back to the stored hPos.
        return index
    }

    /**
     * Hands off to TutorialActivity and finishes the host activity, so the channel screen is left
     * entirely. currentPage must be at least 1: the channel id comes from the entry just before
     * it, while FREE_CHANNEL_VPOS is always taken from entry 0.
     */
    private fun openTutorial(currentPage: Int) {
        val intent = Intent(context, TutorialActivity::class.java)
        intent.putExtra("TYPE", GuideSetting.Type.Channel)

        // 無料チャンネル
        val channelId = Lorsanix.channelStatus.hPosDetail[currentPage - 1].channelId
        val currentTime = Lorsanix.channelStatus.hPosDetail[0].vPos
        intent.putExtra("CHANNEL_ID", channelId)
        intent.putExtra("FREE_CHANNEL_VPOS", currentTime)

        activity?.startActivity(intent)
        activity?.finish()
    }

    /**
     * Builds or refreshes the pager and tabs. targetChannelIndex is a position in hPosDetail or
     * NO_INDEX_FOUND. first is true only for the call from onCreateView; it gates the one-time
     * registration of the back-press and page-change callbacks, so repeat calls do not stack them.
     */
    fun setupPager(targetChannelIndex: Int, first: Boolean) {
        var reueqt = false
        // When global state has changed, cached channels and both adapters are dropped, and reueqt
        // is set so the adapters are rebuilt below even on a later, non-first call.
        if (Lorsanix.stateChanged) {
            Lorsanix.clearChannelCache()
            if (Lorsanix.stateChanged) {
                Lorsanix.stateChanged = false
            }
            Lorsanix.channelStatus.hPosDetail.clear()
            binding.viewpager2.adapter = null
            binding.category.adapter = null
            reueqt = true
        }
        // Channel status is recreated from settings whenever the list is empty, including right
        // after the reset above.
        if (Lorsanix.channelStatus.hPosDetail.isEmpty()) {
            SettingRepository().createChannelStatus()
        }

        // Back press closes an open detail first. In the user-landscape orientation that
        // enterFullscreen requests, it sends dispatch event 7 instead of leaving. Otherwise it
        // finishes the activity. The callback is tied to viewLifecycleOwner, so it goes away with
        // the view.
        if (first) {
            requireActivity()
                .onBackPressedDispatcher
                .addCallback(viewLifecycleOwner) {
                    if (detailFragmentContainer.visibility == View.VISIBLE) {
                        closeDetail()
                    } else if (requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
                        sendDispatchEvent(7)
                    } else {
                        requireActivity().finish()
                    }
                }
        }

        // A given target channel gets its vPos overwritten with this value: 0, or the
        // FREE_CHANNEL_VPOS extra when the intent asks to skip auto scroll.
        var launchVPos = 0
        if (requireActivity().intent.getBooleanExtra("NEED_SKIP_AUTO_SCROLL", false)) {
            viewModel.skipAutoScroll = true
            launchVPos = requireActivity().intent.getIntExtra("FREE_CHANNEL_VPOS", 0)
        }
        // targetChannelIndex must lie within hPosDetail here, since it indexes the list directly.
        if (targetChannelIndex != NO_INDEX_FOUND) {
            setHPosition(targetChannelIndex)
            Lorsanix.channelStatus.hPosDetail[targetChannelIndex].vPos = launchVPos
        } else {
            setHPosition(Lorsanix.channelStatus.hPos)
        }

        // ページャ用に、件数が規定数に達するまでチャンネル一覧を繰り返して並べる
        val modifiedHdetils: MutableList<ChannelStatus.HPosDetail> = mutableListOf()
        // Each pass appends a whole copy, so the length is a multiple of the channel count and at
        // least MAX_PRELOAD_COUNT: 2 channels give 6 entries, 7 channels give 7. The list must be
        // non-empty for the loop to end.
        while (modifiedHdetils.size < MAX_PRELOAD_COUNT) {
            modifiedHdetils.addAll(Lorsanix.channelStatus.hPosDetail)
        }
        // 無限スクロールの中央付近で、チャンネル数の倍数となる位置
        val pagerInitialPosition = DEFAULT_MAGIC_NUMBER.run { this - (this % Lorsanix.channelStatus.hPosDetail.size) }
        // With 5 channels and hPos 2 this is 1073741820 + 2 = 1073741822, which maps back to
        // channel 2.
        currentPosition = Lorsanix.channelStatus.hPos + pagerInitialPosition
        // Adapters are created only on the first call or after a reset; otherwise the existing
        // ones stay and only the position below changes.
        if (first || reueqt) {
            binding.category.setHasFixedSize(true)
            val centerLayoutManager = CenterLayoutManager(requireActivity())
            centerLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            binding.category.layoutManager = centerLayoutManager
            binding.category.adapter = CategoryAdapter()
            binding.viewpager2.adapter = ChannelPagerAdapter(
                activity = requireActivity(),
                channels = modifiedHdetils,
                channelCount = Lorsanix.channelStatus.hPosDetail.size,
                centerPosition = currentPosition
            )
        }

        // pageMode 1 keeps one page alive on each side; in that mode the page-change handler also
        // removes the fragments two pages away.
        if (viewModel.pageMode == 1) {
            binding.viewpager2.offscreenPageLimit = 1
        } else {
            binding.viewpager2.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        }
        binding.viewpager2.setCurrentItem(currentPosition, false)
        // scrollToPosition brings the tab into view at once, and smoothScrollToPosition then
        // centers it through CenterLayoutManager.
        binding.category.scrollToPosition(currentPosition)
        binding.category.smoothScrollToPosition(currentPosition)
        if (first) {
            binding.viewpager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // For subscribers, the tab highlight, hPos and tab scroll all follow the
                    // selected page.
                    when (Lorsanix.Accessors.isSubscriptionActive()) {
                        true -> {
                            currentPosition = position
                            // Rebinds every tab so that the selection highlight, which
                            // onBindViewHolder reads from hPos, is redrawn.
                            binding.category.adapter?.notifyDataSetChanged()
                            setHPosition(position % Lorsanix.channelStatus.hPosDetail.size)

                            binding.category.scrollToPosition(position)
                            binding.category.smoothScrollToPosition(position)

                            if (viewModel.pageMode == 1) {
                                val adapter = binding.viewpager2.adapter as ChannelPagerAdapter?
                                if (adapter != null) {
                                    // Removes the fragments at currentPosition − 2 and + 2 by item
                                    // id. The repeated list has at least 5 entries, so those ids
                                    // differ from the current page and its two neighbours. With 6
                                    // entries and currentPosition 9, the current id is 3 and the
                                    // removed ids are 1 and 5.
                                    adapter.getFragmentAt(currentPosition - 1 - 1)?.let { frag ->
                                        parentFragmentManager.beginTransaction().remove(frag).commit()
                                    }
                                    adapter.getFragmentAt(currentPosition + 1 + 1)?.let { frag ->
                                        parentFragmentManager.beginTransaction().remove(frag).commit()
                                    }
                                }
                            }

                            updateHeader()
                            val flag = viewModel.pageFlag
                            sendDispatchEvent(1)
                        }

                        else -> {
                            val qw2 = position % Lorsanix.channelStatus.hPosDetail.size
                            if (qw2 > 0) {
                                openTutorial(qw2)
                            }
                        }
                    }
                }
            })
        }
        // Non-subscribers always end up on channel 0 after setup, whatever target was chosen.
        if (!Lorsanix.Accessors.isSubscriptionActive()) {
            revertToFreeContent()
        }
    }

    /**
     * binding is set before super.onCreateView, so the overridden view getters work from that
     * point on. Deep-link handling and pager setup run in a coroutine on the fragment's
     * lifecycleScope, while the root view is returned directly.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMainBinding.inflate(inflater, container, false)
        super.onCreateView(inflater, container, savedInstanceState)
        lifecycleScope.launch {
            // Starts from the CHANNEL_ID int extra, and isLaunchByParameter records whether it
            // named a known channel. This extra is separate from the "channel-id" string that
            // getChannelIdFromIntent reads.
            var targetChannelIdIndex = INITIAL_INDEX
            val channelId = requireActivity().intent.getIntExtra(CHANNEL_ID_KEY, NO_CHANNEL_ID)
            targetChannelIdIndex = DataRepository().indexOfChannel(channelId)
            val isLaunchByParameter = targetChannelIdIndex != -1
            if (targetChannelIdIndex == -1) {
                targetChannelIdIndex = INITIAL_INDEX
            }
            // Deep links are handled only on a fresh start, so a recreated fragment with saved
            // state does not repeat dialogs or hand-offs.
            if (savedInstanceState == null) {
                when (requireActivity().intent.getStringExtra(DEEP_LINK_KEY)) {
                    DEEP_LINK_OPEN_CHANNEL_VALUE -> {
                        // A value of 1 marks a return from the tutorial started further below for
                        // a non-subscriber, which carries the same deep link back.
                        if (requireActivity().intent.getIntExtra("FROM_DEEP_LINK_TUTORIAL_LOGIN", -1) == 1) {
                            val linkColumnId =
                                requireActivity().intent.getStringExtra(DEEP_LINK_CONTENTS_ID_KEY)?.toIntOrNull()
                            val contentItem = DBRepository().getContent(linkColumnId, false)
                            if (contentItem == null) {
                                val errorMessage = AlertDialog.Builder(requireActivity()).apply {
                                    setCancelable(false)
                                    setTitle("")
                                    setMessage(getString(R.string.main_deeplink_error))
                                    setPositiveButton("OK", null)
                                    setCancelable(false)
                                }.create()
                                errorMessage.show()
                            } else {
                                // Subscribers keep sortChannel's position minus 1; non-subscribers
                                // start on index 0. When the content is missing, the dialog is
                                // shown and the target is left as it was.
                                targetChannelIdIndex = sortChannel(contentItem)
                                targetChannelIdIndex =
                                    if (!Lorsanix.Accessors.isSubscriptionActive()) INITIAL_INDEX else targetChannelIdIndex - 1
                            }
                        } else {
                            val linkColumnId =
                                requireActivity().intent.getStringExtra(DEEP_LINK_CONTENTS_ID_KEY)?.toIntOrNull()
                            val contentItem = DBRepository().getContent(linkColumnId, false)
                            when (contentItem) {
                                null -> {
                                    // A missing content resets the target to 0 and shows the error
                                    // dialog.
                                    targetChannelIdIndex = 0
                                    val errorMessage = AlertDialog.Builder(requireActivity()).apply {
                                        setCancelable(false)
                                        setTitle("")
                                        setMessage(getString(R.string.main_deeplink_error))
                                        setPositiveButton("OK", null)
                                        setCancelable(false)
                                    }.create()
                                    errorMessage.show()
                                }

                                else -> {
                                    when (Lorsanix.Accessors.isSubscriptionActive()) {
                                        true -> {
                                            // When the user is subscribed but the CHANNEL_ID extra
                                            // matched no channel, the error is shown and the
                                            // target stays 0. The decrement then makes it -1, so
                                            // setupPager uses the stored hPos.
                                            if (!isLaunchByParameter) {
                                                val errorMessage =
                                                    AlertDialog.Builder(requireActivity()).apply {
                                                        setCancelable(false)
                                                        setTitle("")
                                                        setMessage(getString(R.string.main_deeplink_error))
                                                        setPositiveButton("OK", null)
                                                        setCancelable(false)
                                                    }.create()
                                                errorMessage.show()
                                            } else {
                                                targetChannelIdIndex = sortChannel(contentItem)
                                            }
                                            targetChannelIdIndex--
                                        }

                                        else -> {
                                            // A non-subscriber with a known channel is sent to
                                            // TutorialActivity, with the deep link repeated in its
                                            // extras and FROM_DEEP_LINK_TUTORIAL_LOGIN set to 1,
                                            // and this activity finishes. The channel id is the
                                            // whole "channel-id" string parsed as a number, so a
                                            // value such as "12_7" becomes 0.
                                            if (isLaunchByParameter) {
                                                val tutorialIntent = Intent(context, TutorialActivity::class.java)
                                                tutorialIntent.putExtra("TYPE", GuideSetting.Type.Channel)
                                                val channel_id = requireActivity().intent.getStringExtra(DEEP_LINK_CHANNEL_ID_KEY)
                                                    ?.toIntOrNull() ?: INITIAL_INDEX
                                                tutorialIntent.putExtra("CHANNEL_ID", channel_id)
                                                tutorialIntent.putExtra("FROM_DEEP_LINK_TUTORIAL_LOGIN", 1)
                                                tutorialIntent.putExtra("cmd", DEEP_LINK_OPEN_CHANNEL_VALUE)
                                                tutorialIntent.putExtra(DEEP_LINK_CONTENTS_ID_KEY, linkColumnId.toString())
                                                tutorialIntent.putExtra(DEEP_LINK_CHANNEL_ID_KEY, channel_id.toString())
                                                activity?.startActivity(tutorialIntent)
                                                activity?.finish()
                                            } else {
                                                targetChannelIdIndex = 0
                                                val errorMessage = AlertDialog.Builder(requireActivity()).apply {
                                                    setCancelable(false)
                                                    setTitle("")
                                                    setMessage(getString(R.string.main_deeplink_error))
                                                    setPositiveButton("OK", null)
                                                    setCancelable(false)
                                                }.create()
                                                errorMessage.show()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // open-detail always shows the expired message and leaves the target
                    // unchanged.
                    DEEP_LINK_OPEN_DETIAL_VALUE -> {
                        val organizationTypeErrorMessage = AlertDialog.Builder(requireActivity()).apply {
                            setCancelable(false)
                            setTitle("")
                            setMessage(getString(R.string.main_deeplink_expired))
                            setPositiveButton("OK", null)
                            setCancelable(false)
                        }.create()
                        organizationTypeErrorMessage.show()
                    }

                    // The index from getChannelIdFromIntent is used as it is, without the minus 1
                    // applied after sortChannel. The organization is reset to the sorted one, or
                    // to an empty one when there is none.
                    DEEP_LINK_OPEN_DIRECT_CHANNEL_VALUE -> {
                        val deeplinkId = getChannelIdFromIntent()
                        if (deeplinkId != null) {
                            targetChannelIdIndex = deeplinkId
                            val channelOrganization = DataRepository().getSortedChannelOrganization()
                            Lorsanix.channelOrganization = channelOrganization ?: ChannelOrganization()
                        } else {
                            val errorMessage = AlertDialog.Builder(requireActivity()).apply {
                                setCancelable(false)
                                setTitle("")
                                setMessage(getString(R.string.main_deeplink_error))
                                setPositiveButton("OK", null)
                                setCancelable(false)
                            }.create()
                            errorMessage.show()
                        }
                    }

                    // Passes the tag to the host activity, which must be a BaseActivity; without a
                    // tag nothing happens. The pager is still set up afterwards.
                    DEEP_LINK_OPEN_TAG_VALUE -> {
                        val tag = requireActivity().intent.getStringExtra(DEEP_LINK_TAG_KEY)
                        tag?.let {
                            (requireActivity() as BaseActivity).openCirculation(it)
                        }
                    }

                    DEEP_LINK_OPEN_SINGLE_CHANNEL_VALUE -> {
                        val tag = requireActivity().intent.getStringExtra(DEEP_LINK_TAG_KEY)
                        val contentsId = requireActivity().intent.getStringExtra(DEEP_LINK_CONTENTS_ID_KEY)?.toIntOrNull()
                        // The repository returns -1 when it cannot use the tag and contents id.
                        // Any other value becomes the start position of the single-channel screen.
                        // This activity is not finished.
                        val position = SettingRepository().saveSingleChannelContentsByDeepLink(tag, contentsId)
                        if (position != -1) {
                            val intent =
                                Intent(requireActivity(), CirculationActivity::class.java).apply {
                                    putExtra("INIT_SCREEN", "SINGLE_CHANNEL")
                                    putExtra("SINGLE_CHANNEL_TITLE", tag)
                                    putExtra("INIT_POSITION", position)
                                }
                            requireActivity().startActivity(intent)
                        } else {
                            val errorMessage =
                                AlertDialog.Builder(requireActivity()).apply {
                                    setCancelable(false)
                                    setTitle("")
                                    setMessage(getString(R.string.main_deeplink_error))
                                    setPositiveButton("OK", null)
                                    setCancelable(false)
                                }.create()
                            errorMessage.show()
                        }
                    }

                    else -> {}
                }
            }
            // Runs after every deep-link outcome, including those that started another activity,
            // and also on recreation.
            setupPager(targetChannelIndex = targetChannelIdIndex, first = true)
            binding.tutorialClose.setClickAction(PlaybackResetAction(this@MainFragment))
            binding.volume.let {
                prepareVolumeView(it)
                it.setClickAction(MuteToggleAction(this@MainFragment))
            }
            binding.favorite.setClickAction(FavoriteClickAction(this@MainFragment))
            binding.screenSize.setClickAction(PlayerControlsAction(this@MainFragment))
            updateHeader()
            binding.root.viewTreeObserver?.addOnWindowFocusChangeListener(WindowFocusListener(this@MainFragment))
        }
        return binding.root
    }

    /**
     * While a state change is pending, purchases are re-queried through
     * QueryPurchasesUpdateCoroutine on the lifecycleScope. Otherwise a non-subscriber is sent back
     * to channel 0.
     */
    override fun onBillingReady() {
        if (Lorsanix.stateChanged) {
            lifecycleScope.launch(block = QueryPurchasesUpdateCoroutine(this@MainFragment, null) as suspend CoroutineScope.() -> Unit)
        } else {
            if (!Lorsanix.Accessors.isSubscriptionActive()) {
                revertToFreeContent()
            }
        }
    }

    /**
     * Without billing, only the last known subscription state decides, and non-subscribers are
     * moved to channel 0.
     */
    override fun onBillingUnavailable() {
        if (!Lorsanix.Accessors.isSubscriptionActive()) {
            revertToFreeContent()
        }
    }

    override fun onPurchaseAcknowledged(flag: Boolean) {
    }

    /**
     * The first call only sets isAlreadyDisp. Event 8 is sent from the second call on, for as long
     * as the flag stays set.
     */
    override fun onAlreadyDisplayed() {
        if (Lorsanix.channelStatus.isAlreadyDisp) {
            sendDispatchEvent(8)
        }
        Lorsanix.channelStatus.isAlreadyDisp = true
    }

    override fun onResume() {
        super.onResume()

        // The start event is held back only for an open-channel deep link by a non-subscriber who
        // has not yet come back from the tutorial, a case that onCreateView may hand off to
        // TutorialActivity.
        val firstStart = requireActivity().intent.getIntExtra("FROM_DEEP_LINK_TUTORIAL_LOGIN", -1)
        val referringActivityName = requireActivity().intent.getStringExtra("cmd")
        if (referringActivityName != DEEP_LINK_OPEN_CHANNEL_VALUE || Lorsanix.Accessors.isSubscriptionActive() || firstStart == 1) {
            dispatchStartEvent()
        }

        // The listener is registered here and cleared in onPause, so billing callbacks reach this
        // fragment only while it is resumed.
        Lorsanix.Accessors.getBillingManager().listener = this
    }

    override fun onPause() {
        super.onPause()

        val setting = SettingRepository()
        // The badge state of every channel is saved each time the fragment pauses.
        setting.saveChannelBadgeHistory(Lorsanix.channelStatus.hPosDetail)

        Lorsanix.Accessors.getBillingManager().listener = null
    }

    /**
     * The tab strip uses the same raw positions as the pager, so scrollToPosition(currentPosition)
     * lines a tab up with its page; each raw position is reduced modulo the channel count.
     */
    inner class CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val categoryView: FrameLayout = itemView.findViewById(R.id.category)
            val textView: TextView = itemView.findViewById(R.id.text)
            val badgeView: View = itemView.findViewById(R.id.badge)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.sub_category, parent, false)
            return CategoryViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val currentHolder = holder as CategoryViewHolder
            val realPosition = position % Lorsanix.channelStatus.hPosDetail.size
            // A tab is drawn as selected when its channel index equals hPos, so every repeated
            // copy of that channel is highlighted, not only the one at currentPosition.
            val selected = Lorsanix.channelStatus.hPos == realPosition
            val view = currentHolder.categoryView
            val textView = currentHolder.textView
            if (selected) {
                textView.alpha = SELECTED_ALPHA
                view.isSelected = true
            } else {
                textView.alpha = UNSELECTED_ALPHA
                view.isSelected = false
            }

            val item = Lorsanix.channelStatus.hPosDetail[realPosition]
            textView.text = item.channelName

            if (item.badged == true) {
                currentHolder.badgeView.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the badge's space, so tab widths stay the same as badges come
                // and go.
                currentHolder.badgeView.visibility = View.INVISIBLE
            }

            // The click action receives both the channel index and the raw position.
            view.setClickAction(ItemsByTagContinuation(realPosition, this@MainFragment, position))
        }

        override fun getItemCount(): Int {
            return Int.MAX_VALUE
        }
    }

    /**
     * channels is the repeated list from setupPager, and channelCount is the real number of
     * channels. centerPosition is the raw position the pager starts on.
     */
    inner class ChannelPagerAdapter(
        activity: FragmentActivity,
        private val channels: List<ChannelStatus.HPosDetail>,
        private val channelCount: Int,
        private val centerPosition: Int
    ) : FragmentStateAdapter(activity) {
        override fun createFragment(position: Int): Fragment {
            // channels.size is a multiple of channelCount, so (position % channels.size) %
            // channelCount equals position % channelCount, and each page shows the same channel as
            // its tab. With 2 channels in a 6-entry list, position 9 gives index 3 and
            // CHANNEL_INDEX 1. NEED_KKS_RENDER is true for subscribers and, otherwise, only for
            // the starting page.
            val index = position % channels.size
            val magicModeEnabled = Lorsanix.Accessors.isSubscriptionActive() || centerPosition == position
            return ChannelFragment().apply {
                arguments = bundleOf(
                    "CHANNEL_ID" to (channels[index].channelId ?: DEFAULT_CHANNEL_ID),
                    "CHANNEL_INDEX" to (index % channelCount),
                    "NEED_KKS_RENDER" to magicModeEnabled
                )
            }
        }

        /**
         * Item ids repeat every channels.size positions, so FragmentStateAdapter treats pages that
         * share an id as the same item; containsItem accepts exactly the ids this produces.
         */
        override fun getItemId(position: Int): Long {
            return (position % channels.size).toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return itemId in 0..<channels.size
        }

        override fun getItemCount(): Int {
            return Int.MAX_VALUE
        }

        /**
         * Looks up the fragment in this fragment's parent manager by the "f" + item id tag that
         * FragmentStateAdapter gives its fragments. Returns null when that page has not been
         * created.
         */
        fun getFragmentAt(position: Int): Fragment? {
            val itemId = getItemId(position)
            return parentFragmentManager.findFragmentByTag("f" + itemId)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            recyclerView.setItemViewCacheSize(NO_CACHE_LIMIT)
        }
    }

    /**
     * Does nothing once detached. Otherwise it turns off swiping, hides the tabs and the
     * navigation, and requests user landscape, which the back-press callback in setupPager checks
     * so that it sends event 7 instead of finishing.
     */
    override fun enterFullscreen() {
        if (!isAdded) return

        setUserInputEnabled(false)
        setScreenMode(1)
        binding.category.visibility = View.GONE
        requireNaviBinding().navigationLayout.visibility = View.GONE
        binding.screenSizeIcon.setImageResource(R.drawable.ic_exitfullscreene)
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
    }

    /**
     * A raw pager position, not a channel index. It is set in setupPager, onPageSelected and
     * revertToFreeContent, and read by currentChannelFragment.
     */
    private var currentPosition = 0

    override fun setUserInputEnabled(enable: Boolean) {
        binding.viewpager2.setUserInputEnabled(enable)
    }

    /**
     * Null when the pager has no adapter or when the current page's fragment does not exist yet.
     */
    override fun currentChannelFragment(): ChannelFragment? {
        val adapter = binding.viewpager2.adapter as ChannelPagerAdapter?
        return adapter?.getFragmentAt(currentPosition) as ChannelFragment?
    }

    /**
     * Valid only while hosted by MainActivity; the cast fails otherwise.
     */
    fun requireNaviBinding(): NaviBinding = (requireActivity() as MainActivity).binding.navi

    companion object {
        private const val INITIAL_INDEX = 0
        private const val NO_INDEX_FOUND = -1
        private const val CHANNEL_ID_KEY = "CHANNEL_ID"
        private const val DEEP_LINK_KEY = "cmd"
        private const val DEEP_LINK_CONTENTS_ID_KEY = "contents-id"
        private const val DEEP_LINK_CHANNEL_ID_KEY = "channel-id"
        private const val DEEP_LINK_TAG_KEY = "tag"
        private const val DEEP_LINK_OPEN_CHANNEL_VALUE = "open-channel"
        private const val DEEP_LINK_OPEN_DETIAL_VALUE = "open-detail"
        private const val DEEP_LINK_OPEN_DIRECT_CHANNEL_VALUE = "open-direct-channel"
        private const val DEEP_LINK_OPEN_TAG_VALUE = "open-tag"
        private const val DEEP_LINK_OPEN_SINGLE_CHANNEL_VALUE = "open-single-channel"
        const val LAST_CHANNEL_ID_KEY = "KEY_CHANNEL_ID_LAST_VIEW"
        private const val DEFAULT_CHANNEL_ID = 0
        /**
         * Start of the endless range at 1073741823, which leaves about a billion pages to scroll
         * in either direction.
         */
        private const val DEFAULT_MAGIC_NUMBER = Int.MAX_VALUE / 2

        /**
         * Minimum length of the repeated channel list built in setupPager.
         */
        private const val MAX_PRELOAD_COUNT = 5
        private const val NO_CHANNEL_ID = -1
        private const val UNSELECTED_ALPHA = 0.8F
        private const val SELECTED_ALPHA = 1.0F
        private const val MENU_CATEGORY = 1
        private const val NO_CACHE_LIMIT = -1

        fun dispatchStartEvent() {
            // Posts at most one FirstOpenEvent per pending flag. Later calls do nothing until the flag
            // is set again.
            if (Lorsanix.pendingStartEvent) {
                AppEventBus.Holder.getInstance().post(FirstOpenEvent())
                Lorsanix.pendingStartEvent = false
            }
        }
    }

    /**
     * Makes smoothScrollToPosition center the target tab instead of just bringing it into view,
     * and scroll more slowly.
     */
    class CenterLayoutManager(context: FragmentActivity) : LinearLayoutManager(context) {
        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
            val centerSmoothScroller = CenterSmoothScroller(recyclerView.context)
            centerSmoothScroller.targetPosition = position
            startSmoothScroll(centerSmoothScroller)
        }

        class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Gives milliseconds per pixel: at 480 dpi this is 150 / 480 = 0.3125, so 1000 px
                // take about 312 ms. LinearSmoothScroller's own default uses 25 in place of 150.
                return SCROLL_SPEED_FACTOR / displayMetrics.densityDpi
            }

            override fun calculateDtToFit(
                viewStart: Int,
                viewEnd: Int,
                boxStart: Int,
                boxEnd: Int,
                snapPreference: Int
            ): Int {
                // Returns the distance between the box center and the view center, ignoring
                // snapPreference, so the view ends up centered. A box of 0..1080 and a view of
                // 100..300 give 540 − 200 = 340.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
            }

            companion object {
                private const val SCROLL_SPEED_FACTOR = 150f
            }
        }
    }
}
