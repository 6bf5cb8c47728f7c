/*
 * Runs the home screen. onResume launches loadShelves, which fetches the shelf layout and the
 * curricula and feeds three adapters that one ConcatAdapter stacks into a single list. The click
 * handlers receive this activity and read or change its selectedTag and checkedIds, so the next
 * reload keeps the chosen filter and the expanded rows. openCourse runs CourseClickAction in the
 * lifecycle scope. onCreate sends users without an active subscription or membership to the
 * tutorial instead.
 */
package com.au.lorsanix.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import app.home.actions.CourseClickAction
import app.home.actions.ShelfOrderComparator
import app.home.list.CurriculumAdapter
import app.home.list.RecommendCourseAdapter
import app.home.list.FilterTagAdapter
import app.analytics.EventBus
import app.analytics.ResumeScreenEvent
import app.analytics.ScreenViewEvent
import app.base.BaseActivity
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.api.model.HomeOrganization
import com.au.lorsanix.model.GuideSetting
import com.au.lorsanix.ui.tutorial.TutorialActivity
import databinding.ActivityHomeBinding
import kotlinx.coroutines.launch
import app.repository.DataRepository
import app.confirmmode.InAppReview
import app.ui.viewutil.ViewUtils

class HomeActivity : BaseActivity() {

    companion object {
        const val defaultIndex = 0

        /**
         * Shows the progress frame while loading and hides it at the end. A null repository result
         * gives no shelves, and shelf types other than the two handled are skipped.
         */
        suspend fun loadShelves(activity: HomeActivity) {
            activity.binding.frameProgress.visibility = View.VISIBLE
            activity.bindNavigation(activity.binding.navi, 1)

            val shelves = HomeOrganization().also {
                it.addAll(
                    DataRepository()
                        .getHomeOrganization()
                        ?.sortedWith(ShelfOrderComparator())
                        ?: emptyList()
                )
            }
            // Each curriculum is copied with isExpanded taken from checkedIds, so rows the user
            // opened stay open when onResume reloads the list.
            val allCourses =
                DataRepository().getCurriculumsWithContentTag(activity.selectedTag).map { item ->
                    item.copy(isExpanded = activity.checkedIds.contains(item.curriculumId))
                }
            for (shelf in shelves) {
                when (shelf.type) {
                    HomeOrganization.ShelfType.RecommendCourse.id -> {
                        activity.recommendAdapter.title = shelf.title ?: ""
                        // Each recommended course object is changed in place to carry a copy of
                        // the matching curriculum that keeps only that course. For example, if
                        // curricula 3 and 7 both hold course 12, course 12 gets curriculum 7
                        // trimmed to course 12.
                        val recommend = shelf.recommendCourse?.map { c ->
                            c.also {
                                // the last curriculum holding this course wins
                                val curriculum =
                                    allCourses.lastOrNull { cc ->
                                        cc.courses?.any { course -> course.courseId == c.courseId } == true
                                    }
                                val filter = curriculum?.courses?.filter { cc -> cc.courseId == c.courseId }
                                val updated = curriculum?.copy(courses = filter)
                                c.curriculum = updated
                            }
                        } ?: mutableListOf()
                        // The nullable cast means nothing is submitted when the inner adapter is
                        // null. A null recommendCourse submits an empty list.
                        activity.recommendAdapter.apply {
                            (adapter as RecommendCourseAdapter.RecommendListAdapter?)?.also {
                                it.courses = recommend
                                it.submitList(recommend)
                            }
                        }
                    }

                    HomeOrganization.ShelfType.AllCourse.id -> {
                        activity.tagAdapter.title = "すべてのコース"
                        // Tags with a null or empty name are dropped. Only a tag whose name equals
                        // selectedTag is marked selected, so none is selected while selectedTag is
                        // null.
                        val tags = shelf.tag?.mapNotNull {
                            it.name?.let { name ->
                                if (name.isNotEmpty()) {
                                    FilterTagAdapter.FilterTag(name, isSelected = name == activity.selectedTag)
                                } else null
                            }
                        } ?: emptyList()
                        (activity.tagAdapter.adapter as FilterTagAdapter.FilterTagListAdapter?)?.also {
                            it.tags = tags
                            it.submitList(tags)
                        }
                        activity.courseAdapter.also {
                            it.submitList(allCourses)
                            it.items = allCourses
                        }
                    }
                }
            }
            // The list is attached only on the first load. Later loads just update the adapters
            // already inside concatAdapter.
            if (activity.binding.list.adapter == null) {
                ViewUtils.disableChangeAnimations(activity.binding.list)
                activity.binding.list.adapter = activity.concatAdapter
            }
            activity.binding.frameProgress.visibility = View.GONE
        }

        /**
         * courseId is an Int?, so Kotlin resolves this putExtra to the Serializable overload
         * rather than the int one.
         */
        fun openLessonDetail(
            activity: HomeActivity,
            courseId: Int?,
            courseName: String?,
            contentId: String?
        ) {
            with(activity) {
                startActivity(Intent(this, CirculationActivity::class.java).apply {
                    putExtra("INIT_SCREEN", "LESSON_DETAIL")
                    putExtra("course_id", courseId)
                    putExtra("course_name", courseName)
                    putExtra("content_id", contentId)
                })
            }
        }

        /**
         * The action runs in lifecycleScope, so it is cancelled if the activity is destroyed. A
         * null courseName is passed on as an empty string.
         */
        fun openCourse(
            activity: HomeActivity,
            courseId: Int?,
            courseName: String? = null,
            contentId: String? = null
        ) {
            with(activity) {
                lifecycleScope.launch { CourseClickAction(courseId, contentId, activity, courseName.orEmpty()).run() }
            }
        }

    }

    lateinit var binding: ActivityHomeBinding

    /**
     * The adapters are lazy, so they are first built during loadShelves, after onCreate, and each
     * handler holds this activity.
     */
    private val recommendAdapter by lazy { RecommendCourseAdapter(CourseClickHandler(this)) }
    val tagAdapter by lazy { FilterTagAdapter(TagClickHandler(this)) }
    val courseAdapter by lazy {
        CurriculumAdapter(
            CourseLessonClickHandler(this),
            CourseCheckHandler(this)
        )
    }
    /**
     * The sections are stacked as recommend, tags, then courses. Turning off view-type isolation
     * lets the three adapters share view types and recycled views.
     */
    private val concatAdapter by lazy {
        ConcatAdapter(
            ConcatAdapter.Config.Builder().apply {
                setIsolateViewTypes(false)
            }.build(), recommendAdapter, tagAdapter, courseAdapter
        )
    }

    var selectedTag: String? = null
    /**
     * Together with selectedTag, this list is the only state the handlers change, and loadShelves
     * reads both of them on every reload.
     */
    val checkedIds = arrayListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Members continue to the home screen and can be taken straight to a course. Everyone else
        // is sent to the tutorial with the original cmd, and this activity finishes.
        if (Lorsanix.Accessors.isSubscriptionOrMembershipActive()) {
            if (intent.getStringExtra("cmd") == "open-course") {
                val openCourseId = intent.getStringExtra("course-id")
                val openContentId = intent.getStringExtra("contents-id")
                // toInt throws NumberFormatException for a non-numeric course-id. No course name
                // is given, so CourseClickAction receives an empty string.
                openCourse(this, openCourseId?.toInt(), contentId = openContentId)
            }
        } else {
            with(Intent(this, TutorialActivity::class.java)) {
                putExtra("TYPE", GuideSetting.Type.Home)
                putExtra("cmd", intent.getStringExtra("cmd"))
                startActivity(this)
                finish()
            }
        }
        // The review request and the screen-view event run on both branches, including after
        // finish() on the tutorial redirect.
        InAppReview.maybeRequestReview(applicationContext, this)
        // 4 is the home page type (GuideSetting.Type.Home in TutorialActivity.typeId).
        EventBus.getInstance().send(ScreenViewEvent(4))
    }

    override fun onPause() {
        super.onPause()
        return
    }

    override fun onResume() {
        super.onResume()
        EventBus.getInstance().send(ResumeScreenEvent())
        // The shelves reload on every resume, so coming back to this screen rebuilds the list with
        // the current tag and expanded rows.
        lifecycleScope.launch { loadShelves(this@HomeActivity) }
    }
}
