/*
 * Fills the course detail list from the fragment arguments. It finds the curriculum that holds the
 * requested course id, stores curriculum and course progress in fragment fields, and submits a
 * header followed by the course's contents to the adapter. If a content id was passed, it looks
 * that content up and asks SettingRepository for a playback position within the course's contents.
 * It then either shows an error or starts CirculationActivity in single-channel mode with progress
 * extras. The content id argument is cleared afterwards.
 */
package app.ui.detail

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.analytics.CourseContentTap
import app.analytics.EventBus
import app.repository.DBRepository
import app.repository.DataRepository
import app.repository.SettingRepository
import com.au.aeonch.R
import com.au.lorsanix.api.model.Curriculum
import com.au.lorsanix.ui.CirculationActivity
import kotlinx.coroutines.launch

internal suspend fun CourseDetailFragment.setListCoroutine() {
    // A missing course_id gives -1, which fails the courseId > 0 check below, so nothing is loaded
    // or submitted.
    courseId = requireArguments().getInt("course_id", -1)
    contentId = requireArguments().getString("content_id")
    var isCourseExisted = false
    if (courseId > 0) {
        val curriculumList = DataRepository().getCurriculumsWithContentTag(null)
        var course: Curriculum.Item? = null
        // The scan does not stop at the first match, so if several curriculums contain the course,
        // the fields and course come from the last one.
        curriculumList.forEach {
            if (it.courses?.any { it.courseId == courseId } == true) {
                isCourseExisted = true
                curriculumName = it.curriculumName
                curriculumLevel = it.curriculumLevel
                watchedLesson = it.watchedLesson
                totalLesson = it.totalLesson
                // Copies the curriculum keeping only the matching course, so courses[0] below is
                // that course.
                course = it.copy(courses = it.courses?.filter { it.courseId == courseId })
            }
        }

        // The dialog does not stop execution; course stays null, so an empty list is submitted
        // below.
        if (!isCourseExisted) {
            // 커리큘럼 정보를 찾지 못했다면 안내 메시지를 보여준다.
            showAlertDialog(getString(R.string.course_detail_not_found_msg))
        }

        val contentItemsList: ArrayList<Any> = arrayListOf<Any>()
        val courseItem = course?.courses?.get(0)
        courseItem?.let {
            courseName = it.courseName
            totalCourseLesson = it.totalLesson
            watchedCourseLesson = it.watchedLesson

            // The header takes the first list slot; missing strings become empty and a null
            // content list counts as zero lessons.
            val header = CourseDetailFragment.HeaderSection(
                course?.curriculumImage ?: "",
                course?.curriculumLevel ?: "",
                course?.curriculumName ?: "",
                courseItem.courseName ?: "",
                courseItem.courseDescription ?: "",
                courseItem.courseContents?.size ?: 0,
                courseItem.watchedLesson
            )
            contentItemsList.add(header)
            // Contents follow the header, so the content at index i of courseContents sits at list
            // index i + 1.
            courseItem.courseContents?.let { contentItemsList.addAll(it) }
            items = contentItemsList
            courseContents = it.courseContents ?: listOf()
        }

        // Submitted even when empty; in that case items and courseContents keep their previous
        // values.
        adapter.submitList(contentItemsList)

        // content_id 가 전달된 경우 해당 콘텐츠를 바로 재생한다
        if (contentId.isNullOrEmpty()) return
        // toInt throws NumberFormatException if content_id is not numeric.
        val tmpContentId = contentId!!.toInt()
        val content = DBRepository().getContent(tmpContentId, false)
        if (content != null) {
            val contentItem = content.item
            lifecycleScope.launch {
                // A result of -1 takes the error-dialog branch; any other value is passed on as
                // INIT_POSITION.
                val position = SettingRepository().saveSingleChannelContentsByCourse(contentItem, courseContents)
                if (position == -1) {
                    AlertDialog.Builder(requireActivity())
                        .setCancelable(false)
                        .setTitle("")
                        .setMessage(getString(R.string.main_period_error))
                        .setPositiveButton("OK", null)
                        .setCancelable(false)
                        .create().show()
                } else {
                    // The extras carry the fields set above; the course and curriculum names may
                    // be null.
                    val intent = Intent(requireActivity(), CirculationActivity::class.java)
                    intent.putExtra("INIT_SCREEN", "SINGLE_CHANNEL")
                    intent.putExtra("SINGLE_CHANNEL_TITLE", courseName)
                    intent.putExtra("INIT_POSITION", position)

                    // 커리큘럼 이름
                    intent.putExtra("SINGLE_CHANNEL_CURRICULUM_NAME", curriculumName)
                    // 커리큘럼 레벨
                    intent.putExtra("SINGLE_CHANNEL_CURRICULUM_LEVEL", curriculumLevel)
                    // 코스 이름
                    intent.putExtra("SINGLE_CHANNEL_COURSE_NAME", courseName)
                    // 전체 레슨 수
                    intent.putExtra("SINGLE_CHANNEL_TOTAL_LESSON", totalLesson)
                    // 시청완료 레슨 수
                    intent.putExtra("SINGLE_CHANNEL_WATCHED_LESSON", watchedLesson)
                    // 해당 코스 전체 레슨 수
                    intent.putExtra("SINGLE_CHANNEL_TOTAL_COURSE_LESSON", totalCourseLesson)
                    // 해당 코스 시청완료 레슨 수
                    intent.putExtra("SINGLE_CHANNEL_WATCHED_COURSE_LESSON", watchedCourseLesson)

                    val history = SettingRepository().getViewingHistory()
                    // A missing history or entry counts as status 0, so content with no record
                    // gets the flag.
                    val status = history?.history?.get(contentItem.contentId)?.lessonStatus?:0
                    if(status < 2){
                        // 시청 상태가 2 미만이면 시청 완료 처리 플래그를 전달한다
                        intent.putExtra("SINGLE_CHANNEL_NEED_WATCHED_PLUS", 1)
                    }

                    startActivity(intent)
                }
                // Posted in both branches, after the dialog or the activity start.
                EventBus.getInstance().post(CourseContentTap(courseName ?: "", curriculumName ?: "", contentItem.name ?: ""))
            }
        } else {
            // An unknown content id shows the not-found dialog, while the submitted course list
            // stays displayed.
            showAlertDialog(getString(R.string.course_detail_not_found_msg))
        }
        // Runs after the coroutine is launched, so a later call returns at the isNullOrEmpty
        // check; it is skipped when content_id was already empty.
        requireArguments().putString("content_id", null)
    }
}
