/*
 * Shows a course's detail screen as a list. The first row is a header summarising the curriculum
 * and course progress, and the remaining rows are lessons with a thumbnail, watch status and a
 * favourite toggle. onCreateView inflates the layout by hand, wires back handling only when
 * arguments are present, attaches the adapter and posts a screen event. Each onResume launches
 * setListCoroutine on lifecycleScope and posts a load event carrying the "course_id" argument. The
 * adapter reads the fragment's shared items list. It expects a HeaderSection at position 0 and
 * Curriculum.CourseContent entries after it, and favourite and row taps launch coroutines defined
 * as extensions of this fragment.
 */
package app.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.analytics.CourseDetailLoadEvent
import app.analytics.CourseDetailScreen
import app.analytics.EventBus
import app.ui.binding.CourseDetailFragmentBinding
import app.ui.binding.CourseDetailItemBinding
import app.ui.binding.CourseDetailTopItemBinding
import app.ui.viewutil.ViewUtils
import com.au.aeonch.R
import com.au.lorsanix.api.model.Curriculum
import com.au.lorsanix.ui.commonview.TopCropImageView
import com.bumptech.glide.Glide
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.launch

/**
 * Builds the exception thrown when an inflated layout lacks a required child, naming the missing
 * id through the view's resources, so a layout mismatch fails at inflation time instead of at
 * first use.
 */
private fun missingViewException(view: View, id: Int) =
    NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

class CourseDetailFragment : Fragment() {

    // Assigned in onCreateView; reading it before then throws
    // UninitializedPropertyAccessException.
    private lateinit var binding: CourseDetailFragmentBinding

    // Set by setListCoroutine from the arguments and the matching curriculum and course.
    internal var courseId: Int = -1
    internal var contentId: String? = null
    internal var curriculumName: String? = null
    internal var curriculumLevel: String? = null
    internal var watchedLesson: Int = 0
    internal var totalLesson: Int = 0
    internal var courseName: String? = null
    internal var totalCourseLesson: Int = 0
    internal var watchedCourseLesson: Int = 0
    internal var courseContents: List<Curriculum.CourseContent> = emptyList()
    // Backing list for the adapter: getItemCount and onBindViewHolder index into this field, not
    // into a list submitted to the ListAdapter, so the row count follows whatever is assigned
    // here.
    internal var items: List<Any> = emptyList()

    // Values bound into the top row; courseProcess divided by courseTotal gives the progress
    // percentage shown there.
    data class HeaderSection(
        val curriculumImage: String,
        val curriculumLevel: String,
        val curriculumName: String,
        val courseName: String,
        val courseDescription: String,
        val courseTotal: Int,
        val courseProcess: Int
    )

    companion object {
        // Identity for both item kinds is full data-class equality, while content sameness
        // compares only curriculumName for headers and contentId for lessons; a header and a
        // lesson are never treated as the same item.
        private val diffCallback = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return when {
                    oldItem is HeaderSection && newItem is HeaderSection -> {
                        oldItem == newItem
                    }

                    oldItem is Curriculum.CourseContent && newItem is Curriculum.CourseContent -> {
                        oldItem == newItem
                    }

                    else -> false
                }
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return when {
                    oldItem is HeaderSection && newItem is HeaderSection -> {
                        oldItem.curriculumName == newItem.curriculumName
                    }

                    oldItem is Curriculum.CourseContent && newItem is Curriculum.CourseContent -> {
                        oldItem.item.contentId == newItem.item.contentId
                    }

                    else -> false
                }
            }
        }
    }

    // Lazy, so the inner adapter is first created when onCreateView assigns it to the list.
    internal val adapter by lazy { CourseDetailAdapter() }

    // Shows a non-cancelable dialog with an empty title and the given message; the OK listener
    // does nothing itself, and the dialog closes because AlertDialog buttons dismiss after their
    // listener runs.
    fun showAlertDialog(msg: String) {
        val ctx = this.requireContext()
        val builder = AlertDialog.Builder(ctx)
        builder.setCancelable(false)
        builder.setTitle("")
        builder.setMessage(msg)

        builder.setPositiveButton("OK") { dialog, _ ->
        }
        builder.setCancelable(false)
        val alert = builder.create()
        alert.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Children are looked up one by one instead of through a generated inflate; the header is
        // only checked for presence and is not kept in the binding.
        val root = inflater.inflate(R.layout.fragment_course_detail, container, false)
        val back = ViewBindings.findChildViewById<ImageView>(root, R.id.back)
            ?: throw missingViewException(root, R.id.back)
        ViewBindings.findChildViewById<RelativeLayout>(root, R.id.header)
            ?: throw missingViewException(root, R.id.header)
        val list = ViewBindings.findChildViewById<RecyclerView>(root, R.id.list)
            ?: throw missingViewException(root, R.id.list)
        val title = ViewBindings.findChildViewById<TextView>(root, R.id.title)
            ?: throw missingViewException(root, R.id.title)
        // The cast holds only while the layout's root is a ConstraintLayout; any other root throws
        // ClassCastException here.
        binding = CourseDetailFragmentBinding(root as ConstraintLayout, back, list, title)

        binding.title.text = getString(R.string.course_detail_title)

        // The back callback is registered enabled, so system back is handled here instead of
        // reaching the host. It is tied to viewLifecycleOwner and is removed with the
        // view.
        if (arguments != null) {
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                true
            ) {
                BackPressHandler(this@CourseDetailFragment)(this)
            }
            // The on-screen back icon gets its handler in the same branch, so without arguments
            // neither the system back nor the icon is handled by this fragment.
            ViewUtils.setClickAction(binding.back, ImageClickHandler2(this))
        }

        binding.list.adapter = adapter
        // Change animations and the item animator are both switched off, so rows rebound after
        // each refresh update without item animation.
        ViewUtils.disableChangeAnimations(binding.list)
        binding.list.itemAnimator = null

        EventBus.instance().post(CourseDetailScreen())

        return binding.root
    }

    inner class CourseDetailAdapter :
        ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback) {

        /**
         * Counts the fragment's items field rather than the list held by the ListAdapter.
         */
        override fun getItemCount() = items.size

        /**
         * Position 0 always gets the header view type and every other position gets the lesson
         * type; onCreateViewHolder branches on the same two values.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                11111
            } else {
                11112
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            when (holder) {
                is TopViewHolder -> {
                    // A holder whose item has the wrong kind is left showing whatever it was last
                    // bound to.
                    if (item !is HeaderSection) {
                        return
                    }
                    holder.binding.root.context.let { ctx ->
                        Glide.with(holder.binding.root.context)
                            .load(item.curriculumImage).into(holder.binding.content)
                            .waitForLayout()

                        holder.binding.level.background.apply {
                            val levelColor = item.curriculumLevel
                            ViewUtils.setLevelColor(levelColor, this)
                            holder.binding.level.text = levelColor
                        }

                        holder.binding.title.text = item.curriculumName
                        holder.binding.courseName.text = item.courseName
                        holder.binding.courseDescr.text = item.courseDescription

                        val process = item.courseProcess
                        val total = item.courseTotal

                        // Integer percentage, truncated toward zero: 7 of 9 lessons gives 77.77…,
                        // which becomes 77; a total of 0 yields 0 instead of dividing by zero.
                        val percent = if (total > 0) {
                            ((process.toDouble() / total.toDouble()) * 100).toInt()
                        } else {
                            0
                        }

                        holder.binding.progressLesson.text = ctx.getString(
                            R.string.course_total_lessons_msg,
                            process,
                            total
                        )

                        val progressBar = holder.binding.progressBar
                        progressBar.progress = percent
                        val text = ctx.getString(R.string.course_progress_msg, percent)

                        holder.binding.progressText.text = text
                        // At 100 percent or more, both the indicator and the text switch to the
                        // completion color; anything lower uses the primary color.
                        val color = ContextCompat.getColor(
                            progressBar.context,
                            if (percent >= 100) R.color.home_progress_100 else R.color.app_primary
                        )

                        // Set the progress indicator color using the resolved color
                        progressBar.setIndicatorColor(color)

                        holder.binding.progressText.setTextColor(color)
                    }
                    return

                }

                is ContentViewHolder -> {
                    if (item !is Curriculum.CourseContent) {
                        return
                    }
                    bindContentViewHolder(holder, item)
                }
            }
        }

        fun bindContentViewHolder(
            holder: ContentViewHolder,
            item: Curriculum.CourseContent
        ) {
            // The vertical thumbnail is used only when isVertical is exactly true; null or false
            // falls back to the horizontal one.
            val url = if (item.item.isVertical == true) {
                item.item.vThumbnail
            } else {
                item.item.hThumbnail
            }

            Glide.with(holder.binding.thumbnail.context).load(url)
                .into(holder.binding.thumbnail)
            ViewUtils.bindWatchStatus(holder.binding.statusText, item.lessonStatus)

            val drawable = if (item.isFavorite) {
                R.drawable.ic_favorite_active
            } else {
                R.drawable.ic_favorite
            }

            holder.binding.favorite.setImageResource(drawable)

            val title = item.item.name

            holder.binding.title.text = title
            // The listener is replaced on every bind, and it captures this item's favourite state
            // and contentId as they were at bind time until the row is bound again.
            ViewUtils.setClickAction(holder.binding.favorite) {
                lifecycleScope.launch {
                    favouriteToggleCoroutine(
                        item.isFavorite,
                        item.item.contentId
                    )
                }
            }

            // The whole row root is the tap target for opening the lesson.
            ViewUtils.setClickAction(holder.binding.layout) {
                lifecycleScope.launch {
                    openCourseDetailCoroutine(item.item)
                }
            }

        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            // Header row: several containers are checked for presence but not stored in the
            // binding.
            return if (viewType == 11111) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.detai_course_top_item, parent, false)
                val content = ViewBindings.findChildViewById<TopCropImageView>(view, R.id.content)
                    ?: throw missingViewException(view, R.id.content)
                val courseDescr = ViewBindings.findChildViewById<TextView>(view, R.id.courseDescr)
                    ?: throw missingViewException(view, R.id.courseDescr)
                val courseName = ViewBindings.findChildViewById<TextView>(view, R.id.courseName)
                    ?: throw missingViewException(view, R.id.courseName)
                ViewBindings.findChildViewById<LinearLayout>(view, R.id.descriptionLayout)
                    ?: throw missingViewException(view, R.id.descriptionLayout)
                ViewBindings.findChildViewById<LinearLayout>(view, R.id.infoLayout)
                    ?: throw missingViewException(view, R.id.infoLayout)
                val level = ViewBindings.findChildViewById<TextView>(view, R.id.level)
                    ?: throw missingViewException(view, R.id.level)
                val progressBar =
                    ViewBindings.findChildViewById<CircularProgressIndicator>(view, R.id.progressBar)
                        ?: throw missingViewException(view, R.id.progressBar)
                ViewBindings.findChildViewById<RelativeLayout>(view, R.id.progressLayout)
                    ?: throw missingViewException(view, R.id.progressLayout)
                val progressLesson = ViewBindings.findChildViewById<TextView>(view, R.id.progressLesson)
                    ?: throw missingViewException(view, R.id.progressLesson)
                val progressText = ViewBindings.findChildViewById<TextView>(view, R.id.progressText)
                    ?: throw missingViewException(view, R.id.progressText)
                val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                    ?: throw missingViewException(view, R.id.title)
                TopViewHolder(
                    CourseDetailTopItemBinding(
                        view as ConstraintLayout,
                        content,
                        courseDescr,
                        courseName,
                        level,
                        progressBar,
                        progressLesson,
                        progressText,
                        title
                    )
                )
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.detail_course_item, parent, false)
                val favorite = ViewBindings.findChildViewById<ImageView>(view, R.id.favorite)
                    ?: throw missingViewException(view, R.id.favorite)
                // The row root serves as the layout field and is passed twice to the binding, once
                // as root and once as layout.
                val layout = view as LinearLayout
                val statusText = ViewBindings.findChildViewById<TextView>(view, R.id.statusText)
                    ?: throw missingViewException(view, R.id.statusText)
                val thumbnail = ViewBindings.findChildViewById<ImageView>(view, R.id.thumbnail)
                    ?: throw missingViewException(view, R.id.thumbnail)
                val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                    ?: throw missingViewException(view, R.id.title)
                ContentViewHolder(
                    CourseDetailItemBinding(layout, favorite, layout, statusText, thumbnail, title)
                )
            }

        }
    }

    inner class ContentViewHolder(val binding: CourseDetailItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class TopViewHolder(val binding: CourseDetailTopItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    // setListCoroutine runs on every resume, not only the first; requireArguments throws when no
    // arguments were given, although onCreateView tolerates that case.
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch { setListCoroutine() }
        EventBus.instance().post(CourseDetailLoadEvent(requireArguments().getInt("course_id",-1)))
    }
}
