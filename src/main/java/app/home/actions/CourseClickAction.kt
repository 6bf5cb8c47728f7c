/*
 * Handles a course tap by checking, in order, that an id was given, that DataRepository finds the
 * course and, when content id text is present, that DBRepository has its content. The first check
 * that fails shows the not-found alert; if all pass, the lesson detail screen opens.
 */
package app.home.actions

import app.repository.DBRepository
import app.repository.DataRepository
import com.au.aeonch.R
import com.au.lorsanix.ui.HomeActivity
import kotlinx.coroutines.CoroutineScope

class CourseClickAction(private val courseId: Int?,
                        private val courseIdText: String?,
                        private  val activity: HomeActivity,
                        private  val title: String?) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is unused; invoking the action just runs the checks.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        if(courseId == null){
            val msg = activity.getString(R.string.course_detail_not_found_msg)
            activity.showAlert(msg)
            return
        }

        val courseInDb = DataRepository().findCourse(courseId)
        if(courseInDb == null){
            val msg = activity.getString(R.string.course_detail_not_found_msg)
            activity.showAlert(msg)
            return
        }

        // With no content id text, the content lookup is skipped and the detail screen opens
        // straight away.
        if(courseIdText.isNullOrEmpty()){
            HomeActivity.openLessonDetail(activity, courseId, title, courseIdText)
            return
        }

        // courseIdText must be a decimal Int, or toInt throws NumberFormatException.
        val courseIdInt = courseIdText.toInt()
        val contentInDb = DBRepository().getContent(courseIdInt, false)
        if(contentInDb == null){
            val msg = activity.getString(R.string.course_detail_not_found_msg)
            activity.showAlert(msg)
            return
        }
        HomeActivity.openLessonDetail(activity, courseId, title, courseIdText)
    }

}
