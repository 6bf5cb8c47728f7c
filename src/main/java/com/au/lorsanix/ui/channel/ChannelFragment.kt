/*
 * Shows one channel's videos as an endless vertical ViewPager2 of ChannelItemFragment pages and
 * relays player commands to whichever page sits at a given position. onCreateView builds a
 * PlayInfo list in one of two ways: from JSON saved in preferences when nested in
 * SingleChannelFragment, or from the channel organization filtered to valid DB contents.
 * setupPager then repeats that list and starts near the middle of an Int.MAX_VALUE item count.
 * ChannelPagerAdapter maps every position onto the repeated list by modulo and finds live pages
 * through their FragmentStateAdapter tags, which getFragmentAt, currentFragment,
 * dispatchPlayerAction and onPause rely on. The page-change callback keeps currentPosition current
 * for those lookups, while the activity-scoped viewModel shares screenType, mode and the
 * full-screen flags with other fragments of the activity.
 */
package com.au.lorsanix.ui.channel

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.au.aeonch.R
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.model.MovieMetaInfo
import com.au.lorsanix.model.SingleChannelContents
import com.au.lorsanix.ui.CirculationActivity
import app.repository.DBRepository
import app.repository.DataRepository
import app.repository.SettingRepository
import databinding.ChannelFragmentBinding
import app.analytics.EventBus
import app.analytics.ShortmotionFullScreenTap
import app.channel.callbacks.ChannelEventRunnable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

class ChannelFragment : Fragment() {
    /**
     * Inflated in onCreateView; currentFragment, dispatchPlayerAction and the lifecycle callbacks
     * touch it, so as a lateinit it throws if used before that.
     */
    lateinit var binding: ChannelFragmentBinding
    private val viewModel: ChannelViewModel by activityViewModels()
    /**
     * Resolves the page at currentPosition; null when no adapter is set, this fragment is
     * detached, or the page's fragment isn't created or was removed.
     */
    val currentFragment: ChannelItemFragment?
        get() =
            (binding.viewpager2.adapter as ChannelPagerAdapter?)?.getFragmentAt(currentPosition) as ChannelItemFragment?

    private var channelId: Int? = null
    private var channelIndex: Int? = null
    var currentPosition: Int = 0
    /**
     * Read from arguments with true as default and forwarded to every page through the adapter.
     */
    private var needKksRender: Boolean = true
    /**
     * Page offset added to the pager's aligned start position in setupPager; stays 0 unless set
     * from the parent's arguments or the channel status.
     */
    private var hPosition: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Holds the last step reached, "0" to "9", so a crash report shows how far onCreateView
        // got.
        var execBlock = "0"
        try {
            binding = ChannelFragmentBinding.inflate(inflater, container, false)

            needKksRender = arguments?.getBoolean("NEED_KKS_RENDER", true) ?: true

            val items = arrayListOf<ChannelItemFragment.PlayInfo>()

            // A SingleChannelFragment parent reads its pages from preferences; any other parent
            // must supply arguments, or requireArguments throws.
            when (parentFragment) {
                is SingleChannelFragment -> {
                    execBlock = "1"
                    viewModel.screenType = 2
                    channelId = null
                    channelIndex = null
                    val playInfo =
                        SettingRepository().prefs.getString("KEY_SINGLE_CHANNEL_PLAY_INFO", null)
                    val contents: SingleChannelContents? =
                        playInfo?.let { Gson().fromJson<SingleChannelContents>(it, SingleChannelContents::class.java) }
                    contents?.contents?.forEach {
                        // items.size as the running index numbers entries 0, 1, 2 in insertion
                        // order.
                        items.add(ChannelItemFragment.PlayInfo(items.size, it, it, null))
                    }
                    execBlock = "2"
                    // INIT_POSITION comes from the parent's arguments, not this fragment's; getInt
                    // yields 0 when the key is absent.
                    hPosition = parentFragment?.arguments?.getInt("INIT_POSITION") ?: 0
                }
                else -> {
                    execBlock = "3"
                    viewModel.screenType = 1
                    channelId = requireArguments().getInt("CHANNEL_ID")
                    channelIndex = requireArguments().getInt("CHANNEL_INDEX")
                    execBlock = "4"
                    val co = DataRepository().getChannelOrganization()
                        ?.firstOrNull { it.channel_id == channelId }
                    execBlock = "5"
                    co?.contents?.forEach {
                        val c = DBRepository.getValidContent(it.content_id)
                        // Contents that getValidContent doesn't return are skipped, so the index
                        // taken from items.size stays gapless over the kept ones.
                        if (c != null) {
                            items.add(
                                ChannelItemFragment.PlayInfo(
                                    channelId,
                                    items.size,
                                    it.content_id,
                                    it.transition_content_id,
                                    it.leadTateFlg,
                                    it.gunosyData
                                )
                            )
                        }
                    }
                    execBlock = "6"
                    // Uses vPos of this channel's hPosDetail entry as hPosition; an index beyond
                    // hPosDetail throws and lands in the catch block.
                    channelIndex?.let { hPosition = Lorsanix.channelStatus.hPosDetail[it].vPos ?: 0 }
                }
            }
            execBlock = "7"
            // Guarantees at least one item, since setupPager and the adapter divide by items.size.
            if (items.isEmpty()) {
                items.add(ChannelItemFragment.PlayInfo(0, 0, 0, false))
            }
            execBlock = "8"
            setupPager(items)
            execBlock = "9"
            return binding.root
        } catch (e: Exception) {
            // Attaches the step marker plus fragment, view model and channel status state as
            // Crashlytics custom keys, then rethrows so the failure still surfaces.
            FirebaseCrashlytics.getInstance().apply {
                setCustomKey("ChannelFragment_execBlock", execBlock)
                setCustomKey(
                    "ChannelFragment_savedInstanceState",
                    savedInstanceState?.toString() ?: "null"
                )
                setCustomKey("ChannelFragment_activity", activity?.toString() ?: "null")
                setCustomKey(
                    "ChannelFragment_parentFragment",
                    parentFragment?.toString() ?: "null"
                )
                setCustomKey("ChannelFragment_channelId", channelId?.toString() ?: "null")
                setCustomKey("ChannelFragment_channelIndex", channelIndex?.toString() ?: "null")
                setCustomKey("viewModel_screenType", viewModel.screenType.toString())
                setCustomKey("viewModel_channelId", viewModel.channelId.toString())
                setCustomKey("viewModel_hPos", viewModel.hPos?.toString() ?: "null")
                setCustomKey("viewModel_vPos", viewModel.vPos.toString())
                setCustomKey("channelStatus_isAlreadyDisp", Lorsanix.channelStatus.isAlreadyDisp.toString())
                setCustomKey("channelStatus_hPos", Lorsanix.channelStatus.hPos.toString())
                setCustomKey("channelStatus_hPosDetail_size", Lorsanix.channelStatus.hPosDetail.size.toString())
                // getOrNull keeps this logging from throwing when channelIndex is beyond
                // hPosDetail.
                channelIndex?.let { i ->
                    Lorsanix.channelStatus.hPosDetail.getOrNull(i)?.let { d ->
                        setCustomKey("channelStatus_hPosDetail_vPos", d.vPos?.toString() ?: "null")
                        setCustomKey("channelStatus_hPosDetail_channelId", d.channelId?.toString() ?: "null")
                    }
                }
            }
            throw e
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Looks up the page at position and runs one operation on it; nothing happens when no page is
     * found or the code isn't 1, 2, 3, 5, 6, 7 or 9. Every branch casts with as, so a page
     * fragment of another type throws.
     */
    fun dispatchPlayerAction(position: Int, action: Int) {
        // action is a 1-based code of the requested player operation
        when (action) {
            // Code 1 refreshes the page's controls, then queues ChannelEventRunnable with argument
            // 0 on the UI thread.
            1 -> (binding.viewpager2.adapter as ChannelPagerAdapter?)?.getFragmentAt(
                position
            )?.let {
                with(it as ChannelItemFragment) {
                    refreshControls()

                    activity?.runOnUiThread(ChannelEventRunnable(this, 0))
                }
            }
            2 -> (binding.viewpager2.adapter as ChannelPagerAdapter?)?.getFragmentAt(
                position
            )?.let {
                with(it as ChannelItemFragment) {
                    startPlayback()
                }
            }
            3 -> (binding.viewpager2.adapter as ChannelPagerAdapter?)?.getFragmentAt(
                position
            )?.let {
                with(it as ChannelItemFragment) {
                    // Code 3 stops scheduled progress updates by removing updateProgressTask from
                    // mainHandler.
                    mainHandler.removeCallbacks(updateProgressTask)
                }
            }
            5 -> (binding.viewpager2.adapter as ChannelPagerAdapter?)?.getFragmentAt(
                position
            )?.let {
                with(it as ChannelItemFragment) {
                    fadeOutLoadingOverlay(null)
                }
            }
            6 -> (binding.viewpager2.adapter as ChannelPagerAdapter?)?.getFragmentAt(
                position
            )?.let {
                with(it as ChannelItemFragment) {
                    hideLoadingProgress()
                }
            }
            7 -> (binding.viewpager2.adapter as ChannelPagerAdapter?)?.getFragmentAt(
                position
            )?.let {
                with(it as ChannelItemFragment) {
                    // Code 7 toggles full screen only for content whose isVertical is false;
                    // vertical or missing content does nothing and posts no event.
                    if (contentInfo?.content?.item?.isVertical?.not() == true) {
                        val full: String
                        // With isFullScreenUseCase set the normal layout is restored; otherwise
                        // enterFullscreenMode is called.
                        if (viewModel.isFullScreenUseCase) {

                            // The restore only runs while attached, but the analytics event below
                            // is posted either way.
                            if (isAdded) {

                                viewModel.isNormalScreen = false

                                binding.description.visibility = View.VISIBLE
                                binding.gradationBottom.visibility = View.VISIBLE
                                // Height 0 together with a 16:9 dimensionRatio lets
                                // ConstraintLayout compute the player height from its width.
                                binding.hKksView.layoutParams.height = 0
                                with(binding.hKksView.layoutParams as ConstraintLayout.LayoutParams) {
                                    dimensionRatio = "16:9"
                                }
                                binding.hKksView.requestLayout()
                                pritatiaPlayer?.exitFullscreen()

                                // The fragment owning the full-screen button differs by activity:
                                // MainActivity's main fragment, or for CirculationActivity the
                                // SingleChannelFragment two levels up; both restore the
                                // full-screen icon and portrait orientation.
                                when (val activity = requireActivity()) {
                                    is MainActivity -> {
                                        activity.getMainFragment().run {
                                            if (isAdded) {
                                                setUserInputEnabled(true)
                                                binding.fullscreenView.visibility = View.INVISIBLE
                                                screenSizeContainer.visibility = View.VISIBLE
                                                binding.fullscreenButton.setImageResource(
                                                    R.drawable.ic_fullscreene
                                                )
                                                requireActivity().requestedOrientation =
                                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                                setHPosition(1)
                                            }
                                        }
                                    }
                                    is CirculationActivity -> {
                                        (parentFragment?.parentFragment as SingleChannelFragment).run {
                                            if (isAdded) {
                                                screenSizeContainer.visibility = View.VISIBLE
                                                binding.fullscreenView.visibility = View.INVISIBLE
                                                binding.fullscreenButton.setImageResource(R.drawable.ic_fullscreene)
                                                requireActivity().requestedOrientation =
                                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                                setHPosition(1)
                                            }
                                        }
                                    }
                                }
                                (parentFragment as ChannelFragment?)?.let {
                                    // Swiping on the enclosing pager comes back only when
                                    // inputLocked is false.
                                    it.binding.viewpager2.isUserInputEnabled =
                                        !it.viewModel.inputLocked
                                }

                                exitFullscreenMode()
                            }
                            // full is the label sent with the tap event, one string for the normal
                            // screen and another for full screen.
                            full = "通常画面"
                        } else {
                            enterFullscreenMode()
                            full = "全画面"
                        }
                        // Posts ShortmotionFullScreenTap only when both contentInfo and its
                        // content exist.
                        contentInfo?.let { s ->
                            s.content?.let { content ->
                                EventBus.getInstance().post(
                                    ShortmotionFullScreenTap(
                                        viewModel.vPos,
                                        MovieMetaInfo(
                                            content,
                                            MovieMetaInfo.ChannelInfo(
                                                channelId = s.channelId,
                                                leadTateFlg = s.leadTateFlg,
                                                gunosyData = s.gunosyData
                                            )
                                        ),
                                        viewModel.hPos,
                                        viewModel.typeName(),
                                        full
                                    )
                                )
                            }
                        }
                    }
                }
            }
            9 -> (binding.viewpager2.adapter as ChannelPagerAdapter?)?.getFragmentAt(
                position
            )?.let {
                with(it as ChannelItemFragment) {
                    // Fade type 1: the controller is hidden without animation.
                    fadeOutController(1)
                }
            }
            else -> {}
        }
    }

    override fun onPause() {
        super.onPause()
        hashCode()

        // In mode 1, pausing resets offscreenPageLimit to the ViewPager2 default of -1 and removes
        // the page fragments directly above and below the current one.
        if (viewModel.mode == 1) {
            binding.viewpager2.offscreenPageLimit = -1
            (binding.viewpager2.adapter as ChannelPagerAdapter?)?.let {
                it.removeFragmentAt(currentPosition - 1)
                it.removeFragmentAt(currentPosition + 1)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        hashCode()

        // Outside normal screen, swipe availability is re-synced with inputLocked.
        if (viewModel.isNormalScreen.not()) {
            binding.viewpager2.isUserInputEnabled = !viewModel.inputLocked
        }

        if (viewModel.mode == 1) {
            // Mode 1 restores the one-page neighbour limit that onPause dropped.
            binding.viewpager2.offscreenPageLimit = 1
        }
    }

    /**
     * Builds the repeated page list, installs the adapter, jumps to the start position and tracks
     * page changes.
     */
    private fun setupPager(items: ArrayList<ChannelItemFragment.PlayInfo>) {
        val list = arrayListOf<ChannelItemFragment.PlayInfo>()
        // Repeats items whole until the list holds at least five entries, e.g. 2 items give 6 and
        // 7 items give 7, so list.size is always a multiple of items.size.
        while (list.size < 5) {
            items.forEach { list.add(it) }
        }
        // start near the middle of the endless pager, aligned to the first item
        currentPosition = Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % items.size + hPosition
        // Example: with 2 items and hPosition 0, currentPosition is 1073741823 - 1 = 1073741822;
        // the adapter maps it to list index 1073741822 % 6 = 2, which holds items[0].
        binding.viewpager2.adapter = ChannelPagerAdapter(this, list, needKksRender)
        // Mode 0 keeps one page on each side alive from the start; mode 1 sets this in onResume
        // instead.
        if (viewModel.mode == 0) {
            binding.viewpager2.offscreenPageLimit = 1
        }
        binding.viewpager2.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.viewpager2.setCurrentItem(currentPosition, false)
        binding.viewpager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Exceptions from looking up or refreshing the newly selected page are dropped so
                // currentPosition is still updated.
                runCatching {
                    val fragmentAt =
                        (binding.viewpager2.adapter as? ChannelPagerAdapter)?.getFragmentAt(position)
                    if (fragmentAt?.isAdded == true) {
                        if ((fragmentAt as ChannelItemFragment).needKksRender) {
                            fragmentAt.refreshControls()
                        }
                    }
                }
                currentPosition = position
                val adapter = binding.viewpager2.adapter as ChannelPagerAdapter

                // Reaching index 0 prepends another copy of items and moves forward by items.size;
                // reaching the last list index appends a copy. list is the same instance the
                // adapter holds, so its size, and with it getItemId's modulus, grows.
                if (position == 0) {
                    list.addAll(0, items)
                    adapter.notifyItemRangeInserted(0, items.size)
                    binding.viewpager2.setCurrentItem(currentPosition + items.size, false)
                }
                if (position == list.size - 1) {
                    list.addAll(items)
                    adapter.notifyItemRangeInserted(list.size - items.size, items.size)
                }

                // In mode 0 the two edge pages are also rebound, and at index 0 the pager moves
                // two past currentPosition.
                if (viewModel.mode == 0) {
                    if (position == 0) {
                        adapter.notifyItemRangeChanged(0, 2)
                        binding.viewpager2.setCurrentItem(currentPosition + 2, false)
                    }
                    if (position == list.size - 1) {
                        adapter.notifyItemRangeChanged(list.size - 2, 2)
                    }
                }
            }
        })
    }

    /**
     * Each position maps to list index position % items.size, so pages items.size apart share one
     * item id and one fragment tag.
     */
    inner class ChannelPagerAdapter(
        fragment: Fragment,
        private val items: List<ChannelItemFragment.PlayInfo>,
        private val needKksRender: Boolean,
    ) : FragmentStateAdapter(fragment) {
        /**
         * An Int.MAX_VALUE count lets the pager scroll practically without end from its mid-range
         * start.
         */
        override fun getItemCount(): Int = Int.MAX_VALUE
        override fun getItemId(position: Int): Long = (position % items.size).toLong()
        /**
         * Each page gets its PlayInfo as JSON under CONTENTS, plus the NEED_KKS_RENDER flag.
         */
        override fun createFragment(position: Int): Fragment {
            return ChannelItemFragment().apply {
                arguments = bundleOf(
                    "CONTENTS" to Gson().toJson(
                        items[position % items.size]
                    ),
                    "NEED_KKS_RENDER" to needKksRender
                )
            }
        }

        override fun containsItem(itemId: Long): Boolean {
            // Valid ids are exactly the list indices getItemId can return.
            return itemId >= 0 && itemId < items.size
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            recyclerView.setItemViewCacheSize(-1)
        }

        fun getFragmentAt(position: Int): Fragment? {
            // Returns null once ChannelFragment is detached, before childFragmentManager is
            // touched.
            if (isAdded.not()) return null
            // FragmentStateAdapter tags its fragments "f" plus the item id, so a position resolves
            // to the fragment of its list index, or null if none exists yet.
            return childFragmentManager.findFragmentByTag("f${getItemId(position)}")
        }

        fun removeFragmentAt(position: Int) {
            getFragmentAt(position)?.let {
                // commit is asynchronous, so the page can still be found until the transaction
                // runs.
                childFragmentManager.beginTransaction().remove(it).commit()
            }
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
