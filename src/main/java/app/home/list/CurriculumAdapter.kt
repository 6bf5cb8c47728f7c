/*
 * Binds a list of curricula, each row showing an image, name, description, optional level badge
 * and progress, over a nested list of its courses that opens or closes on tap. Each row's nested
 * CourseListAdapter is made once per view holder and given the row's courses on every bind. A tap
 * on the row goes to ToggleCurriculumAction, which rebuilds items and calls onCurriculumToggle. A
 * tap on a course goes to CourseClickAction, which calls onCourseClick. Binding reads the public
 * items list, so items has to stay in step with what is submitted.
 */
package app.home.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.au.aeonch.R
import com.au.lorsanix.api.model.Curriculum
import com.au.lorsanix.ui.CourseCheckHandler
import com.au.lorsanix.ui.CourseLessonClickHandler
import com.bumptech.glide.Glide
import app.ui.binding.CourseItemBinding
import app.ui.binding.ProgressListBinding
import app.ui.viewutil.setClickAction
import app.ui.viewutil.setLevelColor

class CurriculumAdapter(val onCourseClick: CourseLessonClickHandler,
                        val onCurriculumToggle: CourseCheckHandler) :
    ListAdapter<Curriculum.Item, RecyclerView.ViewHolder>(itemDiffCallback) {
    companion object {
        private val itemDiffCallback = object: DiffUtil.ItemCallback<Curriculum.Item>(){
            // Rows are matched by curriculumId, so a changed curriculum with the same id is
            // treated as an update, not as a removal plus an insertion.
            override fun areItemsTheSame(oldItem: Curriculum.Item, newItem: Curriculum.Item):
                    Boolean = oldItem.curriculumId == newItem.curriculumId

            // A row counts as unchanged only when the items are equal and their expanded flags
            // match, so flipping isExpanded rebinds the row, which redraws its arrow and nested
            // list height.
            override fun areContentsTheSame(oldItem: Curriculum.Item, newItem: Curriculum.Item): Boolean =
                oldItem == newItem && oldItem.isExpanded == newItem.isExpanded
        }

        private val courseDiffCallback = object: DiffUtil.ItemCallback<Curriculum.Course>(){
            override fun areItemsTheSame(oldItem: Curriculum.Course, newItem: Curriculum.Course):
                    Boolean = oldItem.courseId == newItem.courseId

            override fun areContentsTheSame(oldItem: Curriculum.Course, newItem: Curriculum.Course):
                    Boolean = oldItem == newItem
        }
    }

    /**
     * onBindViewHolder indexes this list by position; ToggleCurriculumAction replaces it together
     * with each submitList.
     */
    var items = emptyList<Curriculum.Item>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = (holder as CurriculumViewHolder)
        val item = items[position]
        viewHolder.binding.let {
            val context = it.rootLayout.context
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            // A collapsed curriculum keeps its nested list attached but at zero height, so
            // expanding only needs a rebind with WRAP_CONTENT.
            if (!item.isExpanded) {
                layoutParams.height = 0
            }
            it.recyclerView.apply{
                this.layoutParams = layoutParams
            }

            // A recycled holder keeps its nested adapter, and each later bind only passes it the
            // new row's courses.
            if (viewHolder.courseAdapter == null) {
                viewHolder.courseAdapter = CourseListAdapter()
                it.recyclerView.adapter = viewHolder.courseAdapter
            }

            viewHolder.courseAdapter?.let { adapter ->
                val courses = item.courses ?: emptyList()
                val name = item.curriculumName
                // courses is set before submitList because the nested adapter's count and binding
                // read that field; a null course list becomes empty and shows no course rows.
                adapter.courses = courses
                adapter.curriculumName = name
                adapter.submitList(courses)
            }

            Glide.with(context)
                .load(item.curriculumImage)
                .into(it.roundCornerImage)

            it.footerText.text = item.curriculumName ?: ""
            it.titleText.text = item.curriculumDescription ?: ""

            val progressValue = item.progress
            it.progressIndicator.apply{
                setProgress(progressValue)
            }
            it.countText.apply{
                text = context.getString(R.string.course_progress_msg, progressValue)
            }
            // Progress of 100 or more switches the bar and count text to the completed color: 100
            // picks home_progress_100, while 99 stays on app_primary.
            val progressColorId =
                if(progressValue >= 100){
                    R.color.home_progress_100
                }
                else {
                    R.color.app_primary
                }
            val colorValue = ContextCompat.getColor(it.progressIndicator.context,
                progressColorId)

            it.progressIndicator.setIndicatorColor(colorValue)
            it.countText.setTextColor(colorValue)

            // The level badge is hidden when no level is present.
            it.level.visibility = if (item.curriculumLevel != null) View.VISIBLE else View.GONE
            item.curriculumLevel?.let { levelString ->
                it.level.let { levelText ->
                    setLevelColor(levelString, levelText.background)
                    levelText.text = levelString
                }
            }

            it.arrow.setImageResource(if(item.isExpanded) R.drawable.ic_home_arrow_up else R.drawable.ic_home_arrow_down)
            // A new toggle action is attached on each bind, so a tap carries this bind's item with
            // its current isExpanded value.
            it.contentLayout.setClickAction(ToggleCurriculumAction(this@CurriculumAdapter, viewHolder, item))
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_course_list_item,
            parent,
            false)

        val pr = ProgressListBinding.bind(view)
        return CurriculumViewHolder(pr)

    }

    inner class CurriculumViewHolder(val binding: ProgressListBinding) : RecyclerView.ViewHolder(binding.rootLayout){
        /**
         * Null until the first bind of this holder, which creates it and sets it on the row's
         * nested RecyclerView.
         */
        var courseAdapter: CourseListAdapter? = null
    }

    inner class CourseViewHolder(val binding: CourseItemBinding) : RecyclerView.ViewHolder(binding.rootLayout)

    inner class CourseListAdapter : ListAdapter<Curriculum.Course, RecyclerView.ViewHolder>(courseDiffCallback) {

        var courses: List<Curriculum.Course> = emptyList()
        var curriculumName: String? = null

        /**
         * The count comes from courses, which the outer adapter sets right before each submitList.
         */
        override fun getItemCount(): Int = courses.size

        override fun getItemViewType(position: Int): Int = 44444

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = (holder as CourseViewHolder)
            val item = courses[position]
            val curriculum = curriculumName
            viewHolder.binding.let {
                val context = it.rootLayout.context
                // The action captures this course and the curriculum name at bind time, so a tap
                // reports the course now shown in this row.
                it.contentLayout.setClickAction(
                    CourseClickAction(this@CurriculumAdapter, item, curriculum)
                )
                it.titleText.text = item.courseName

                val progressValue = item.getProgress()
                it.progressIndicator.apply{
                    setProgress(progressValue)
                }

                it.progressText.apply{
                    text = context.getString(R.string.course_progress_msg, progressValue)
                }

                // Watched and total lesson counts fill the two values of a formatted string
                // resource.
                it.descriptionText.text =
                    context.getString(R.string.course_total_lessons_msg, item.watchedLesson, item.totalLesson)

                // Same threshold as the curriculum row: at 100 or more the completed color is
                // used.
                val progressColorId =
                    if(progressValue >= 100){
                        R.color.home_progress_100
                    }
                    else {
                        R.color.app_primary
                    }
                val colorValue = ContextCompat.getColor(it.progressIndicator.context,
                    progressColorId)

                it.progressIndicator.setIndicatorColor(colorValue)
                it.progressText.setTextColor(colorValue)
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            CourseViewHolder(
                CourseItemBinding.inflate(
                    LayoutInflater.from(viewGroup.context),
                    viewGroup,
                    false
                )
            )
    }
}
