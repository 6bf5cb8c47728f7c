/*
 * On a tap, passes the recommended course's id and the supplied course name to the owning
 * adapter's onCourseClick handler.
 */
package app.home.list

import android.view.View
import com.au.lorsanix.api.model.HomeOrganization

class RecommendClickListener(
    private val adapter: RecommendCourseAdapter,
    private val course: HomeOrganization.RecommendCourse,
    private val courseName: String
) : View.OnClickListener {

    override fun onClick(v: View) {
        course.courseId.let { adapter.onCourseClick.invoke(it, courseName) }
    }
}
