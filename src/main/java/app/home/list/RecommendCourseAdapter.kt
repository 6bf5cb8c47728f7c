/*
 * Supplies a home section of recommended courses. The section header and the list container get
 * the same background color and set spacing, and a nested RecommendListAdapter binds one image
 * card per course. The nested adapter is assigned in init to the inherited adapter property. Each
 * card's tap goes through RecommendClickListener to onCourseClick.
 */
package app.home.list

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.au.lorsanix.api.model.HomeOrganization.RecommendCourse
import com.au.lorsanix.ui.CourseClickHandler
import com.bumptech.glide.Glide
import app.ui.binding.HomeCarouselItemBinding
import app.ui.binding.ListContentBinding
import app.ui.binding.SectionListBinding
import app.ui.viewutil.ViewUtils.dpToPx

class RecommendCourseAdapter(val onCourseClick: CourseClickHandler) :
    HomeSectionAdapter<RecyclerView.ViewHolder, RecommendCourseAdapter.RecommendListAdapter>(){

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<RecommendCourse>() {
            // Cards are matched by courseId and count as unchanged only when equal in full.
            override fun areItemsTheSame(
                oldItem: RecommendCourse,
                newItem: RecommendCourse
            ): Boolean = oldItem.courseId == newItem.courseId

            override fun areContentsTheSame(
                oldItem: RecommendCourse,
                newItem: RecommendCourse
            ): Boolean = oldItem == newItem
        }
    }

    init {
        adapter = RecommendListAdapter()
    }
    override fun bindTitle(binding: SectionListBinding) {
        val color = Color.parseColor("#E9F1F5")
        binding.firstLayout.setBackgroundColor(color)
        binding.titleRoot.also {
            // The cast holds only while titleRoot sits in a LinearLayout; otherwise it throws
            // ClassCastException.
            val params = it.layoutParams as LinearLayout.LayoutParams
            // Margins are given in dp and turned into pixels with dpToPx.
            params.topMargin = dpToPx(24)
            params.rightMargin = dpToPx(7)
            it.layoutParams = params
        }
    }

    override fun bindList(binding: ListContentBinding) {
        val color = Color.parseColor("#E9F1F5")
        binding.layoutRoot.also {
            it.setBackgroundColor(color)
            // Padding is 9 dp on top and 24 dp on the bottom, with none at the sides.
            it.setPadding(dpToPx(0), dpToPx(9), 0, dpToPx(24))
        }
    }

    override fun titleViewType(): Int = 11112

    override fun listViewType(): Int = 11111

    inner class RecommendViewHolder(val binding: HomeCarouselItemBinding) : RecyclerView.ViewHolder(binding.rootLayout)

    inner class RecommendListAdapter : ListAdapter<RecommendCourse, RecyclerView.ViewHolder>(diffCallback) {

        var courses = emptyList<RecommendCourse>()

        /**
         * The count is taken from courses, not from the submitted list, so courses must be set
         * before any card shows.
         */
        override fun getItemCount(): Int = courses.size

        override fun getItemViewType(position: Int): Int = 11113

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as RecommendViewHolder
            val course = courses[position]
            val curriculums = course.curriculum
            // The name sent on tap is the first course name of the recommended curriculum. A
            // curriculum with courses [X, Y] gives X's name. A missing curriculum, a null or empty
            // course list, or a null first name gives an empty string.
            val curriculumName = if (curriculums != null) curriculums.courses?.firstOrNull()?.courseName ?: "" else ""

            viewHolder.binding.let {
                Glide.with(it.rootLayout.context).load(course.recommendImage).into(it.roundCornerImage)

                // A new listener on each bind ties the tap to the course at this position.
                it.rootLayout.setOnClickListener(RecommendClickListener(this@RecommendCourseAdapter, course, curriculumName))
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            RecommendViewHolder(
                HomeCarouselItemBinding.inflate(
                    LayoutInflater.from(viewGroup.context),
                    viewGroup,
                    false
                )
            )
    }
}
