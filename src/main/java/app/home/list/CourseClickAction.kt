/*
 * A click callback for a course row that hands the bound course's id and name, plus its curriculum
 * name, to the adapter's onCourseClick handler.
 */
package app.home.list

import android.widget.RelativeLayout
import com.au.lorsanix.api.model.Curriculum

class CourseClickAction(
    private val adapter: CurriculumAdapter,
    private val course: Curriculum.Course,
    private val curriculumName: String?
) : (RelativeLayout) -> Unit {

    override fun invoke(view: RelativeLayout) {
        adapter.onCourseClick(course.courseId, course.courseName, curriculumName)
    }
}
