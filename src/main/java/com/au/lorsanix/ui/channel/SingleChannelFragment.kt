/*
 * Plays one channel in a child ChannelFragment and adds its own back, volume, favorite,
 * screen-size and title controls, each wired to a click action that receives this fragment. The
 * optional title comes from the arguments and decides both whether the title row is shown and
 * whether it joins the focus lists. When the view is destroyed, it reads the curriculum counters
 * from the arguments and the stored lesson status of the playing item, then posts a progress event
 * on the EventBus. Hide and show are passed to the child fragment and its current item, and
 * fullscreen hides the navigation bar and switches to landscape.
 */
package com.au.lorsanix.ui.channel

import app.analytics.ChannelResumeEvent
import app.analytics.CurriculumProgressScreen
import app.analytics.EventBus
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import android.util.Log
import app.channel.callbacks.ActivityExitAction
import app.channel.callbacks.ChannelBackPressHandler
import app.channel.callbacks.FavoriteClickAction
import app.channel.callbacks.MuteToggleAction
import app.channel.callbacks.PlayerControlsAction
import app.channel.callbacks.WindowFocusListener
import com.au.aeonch.R
import com.au.lorsanix.api.model.Curriculum
import com.au.lorsanix.ui.CirculationActivity
import app.ui.binding.NaviBarBinding
import databinding.SingleChannelFragmentBinding
import app.repository.SettingRepository
import app.ui.viewutil.setClickAction

class SingleChannelFragment: BaseChannelFragment() {
    /**
     * Assigned in onCreateView, so every view getter below throws if read before that or after the
     * binding is gone.
     */
    lateinit var binding: SingleChannelFragmentBinding
    /**
     * Stays empty until onCreateView reads the arguments, so the focus lists built before that
     * leave out the title row.
     */
    private var title = ""
    private var windowFocusListener: WindowFocusListener? = null

    override fun onPlayerReset() = Unit

    /**
     * Built fresh on each read: the back button always, plus the title row only when a title was
     * given.
     */
    override val focusableControls : ArrayList<FocusItem>
        get() {
            val controls = arrayListOf(
                FocusItem(binding.back, 2),
            )
            if (title.isNotEmpty())
                controls.add(FocusItem(binding.llSingleChanelTitle, 2))

            return controls
        }

    override val subtitleView: TextView?
        get() = null

    override val volumeView
        get() = binding.volume

    override val favoriteView
        get() = binding.favorite


    /**
     * The cast throws if the child container holds no fragment or one of another type, so every
     * caller depends on the layout declaring it.
     */
    override val channelFragment
        get() = childFragmentManager.findFragmentById(R.id.channelFragment) as ChannelFragment

    override val detailFrameView: LinearLayout
        get() = binding.detailFrame

    override val detailFragmentContainer: FragmentContainerView
        get() = binding.detailFragment

    override val controlContainer: LinearLayout?
        get() = null

    override val subtitleContainer: LinearLayout?
        get() = null


    override val screenSizeContainer: FrameLayout
        get() = binding.screenSize

    /**
     * Builds the same list as focusableControls, each time it is read.
     */
    override val singleChannelControls: ArrayList<FocusItem>
        get() {
            val controls = arrayListOf(
                FocusItem(
                    binding.back, 2)
            )
            if(title.isNotEmpty())
            {
                controls.add(FocusItem(binding.llSingleChanelTitle, 2))
            }
            return controls
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_single_channel, container, false)
        // Binding comes before the super call and the listeners, since they all reach views
        // through it; the view the super call returns is discarded.
        binding = SingleChannelFragmentBinding.bind(view)
        super.onCreateView(inflater, container, savedInstanceState)

        // The callback starts enabled. Tying it to viewLifecycleOwner removes it together with
        // the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, true, ChannelBackPressHandler(this@SingleChannelFragment))

        volumeView.let {
            BaseChannelFragment.setupVolumeView(it)
            it.setClickAction(MuteToggleAction(this@SingleChannelFragment))
        }

        favoriteView.let{
            it.setClickAction(FavoriteClickAction(this@SingleChannelFragment))
        }

        screenSizeContainer.setClickAction(PlayerControlsAction(this@SingleChannelFragment))

        backView.setClickAction(ActivityExitAction(this))
        // A missing key gives an empty title, which hides the row and keeps it out of both focus
        // lists.
        title = requireArguments().getString("SINGLE_CHANNEL_TITLE").orEmpty()
        binding.llSingleChanelTitle.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        binding.singleChanelTitle.text = title

        // The listener is kept in a field so onDestroyView can unregister it and then drop the
        // reference.
        windowFocusListener = WindowFocusListener(this).also {
            binding.root.viewTreeObserver?.addOnWindowFocusChangeListener(it)
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Progress is computed and posted only when a curriculum name was passed.
        val curriculumName = this.arguments?.getString("SINGLE_CHANNEL_CURRICULUM_NAME") ?: ""
        Log.d(TAG, "curriculumName=$curriculumName")
        if(!TextUtils.isEmpty(curriculumName)) {
            val curriculumLevel =
                this.arguments?.getString("SINGLE_CHANNEL_CURRICULUM_LEVEL") ?: ""
            val courseName =
                this.arguments?.getString("SINGLE_CHANNEL_COURSE_NAME") ?: ""
            // Bundle.getInt already returns 0 for a missing key, so the elvis fallback matters
            // only when there are no arguments at all.
            var watchedLesson =
                this.arguments?.getInt("SINGLE_CHANNEL_WATCHED_LESSON") ?: 0
            val totalLesson = this.arguments?.getInt("SINGLE_CHANNEL_TOTAL_LESSON") ?: 0
            var watchedCoursesLesson =
                this.arguments?.getInt("SINGLE_CHANNEL_WATCHED_COURSE_LESSON") ?: 0
            val totalCoursesLesson =
                this.arguments?.getInt("SINGLE_CHANNEL_TOTAL_COURSE_LESSON") ?: 0
            // Extra lessons credited to both counters once the item counts as fully watched, so
            // the event reflects this session.
            val current = this.arguments?.getInt("SINGLE_CHANNEL_NEED_WATCHED_PLUS") ?: 0
            // When the child has no current item or content, no progress event is posted.
            val channel = channelFragment.currentFragment?.contentInfo?.content
            channel?.let {
                val setting = SettingRepository()
                val lessonStatus = setting.getViewingHistory()?.history?.get(channel.item.contentId)?.lessonStatus

                // A status of 2 is what updateLessonStatus stores once at least 90 percent is
                // watched; for example, 3 watched plus 1 extra out of 10 gives getProgress(10, 4).
                if ((lessonStatus ?: 0) >= 2) {
                    watchedCoursesLesson += current
                }

                val courseProgress =
                    Curriculum.getProgress(totalCoursesLesson, watchedCoursesLesson)

                if ((lessonStatus ?: 0) >= 2) {
                    watchedLesson += current
                }

                val curriculumProgress = Curriculum.getProgress(totalLesson, watchedLesson)


                Log.d(
                    TAG,
                    "lessonStatus=$lessonStatus \n" +
                            "watchedCoursesCount=$watchedCoursesLesson \n" +
                            "watchedCount=$watchedLesson"
                )
                Log.d(
                    TAG,
                    "curriculumLevel=$curriculumLevel \n" +
                            " curriculumName=" + curriculumName +
                            " \ncurriculumProgress=$curriculumProgress \n" +
                            "courseName=$courseName \n" +
                            "courseProgress=$courseProgress")

                EventBus.getInstance().post(CurriculumProgressScreen(
                    curriculumProgress = curriculumProgress,
                    courseProgress = courseProgress,
                    curriculumName = curriculumName,
                    level = curriculumLevel,
                    courseName = courseName))
            }
        }

        // Unregistered before super.onDestroyView, while the activity window is still reachable.
        windowFocusListener?.let {
            requireActivity().window.decorView.viewTreeObserver.removeOnWindowFocusChangeListener(it)
        }
        windowFocusListener = null

        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // When hidden, the outer fragment pauses before the inner one. When shown, the inner
        // process state is set before it resumes.
        if(hidden) {
            channelFragment.onPause()

            channelFragment.currentFragment?.let {
                it.onPause()
                it.state = 4
            }
        } else {
            channelFragment.onResume()

            channelFragment.currentFragment?.let {
                it.state = 3
                it.onResume()
            }
        }
    }

    override fun enterFullscreen() {
        // Returns early when the fragment is detached, because requireActivity and naviBinding
        // would throw.
        if (!isAdded) return

        super.setDisplayMode(1)
        naviBinding.navigationLayout.visibility = View.GONE
        binding.search.visibility = View.GONE
        binding.screenSizeIcon.setImageResource(R.drawable.ic_exitfullscreene)

        // The user may rotate between the two landscape orientations but not to portrait.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
    }

    override fun onFullscreenChanged(isFullscreen: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        // Posted on every resume, including returns from the background, not only the first show.
        EventBus.getInstance().dispatch(ChannelResumeEvent())
    }

    private val backView: LinearLayout
        get() = binding.back

    private val naviBinding: NaviBarBinding
        get() = (requireActivity() as CirculationActivity).binding.navi

    companion object {
        private const val TAG = "SingleChannelFragment"
    }
}
