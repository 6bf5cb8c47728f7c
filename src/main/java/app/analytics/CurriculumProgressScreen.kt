package app.analytics

import android.os.Bundle

class CurriculumProgressScreen(
    curriculumProgress: Int,
    courseProgress: Int,
    curriculumName: String,
    level: String,
    courseName: String
) : AnalyticsEvent2() {
    private val params: ContentItem.EventItemData

    val curriculumName: String
    val level: String
    val courseName: String
    val curriculumProgress: Int
    val courseProgress: Int

    init {
        // Only the values sent in params are shortened; the properties keep the full names
        val maxCurriculumLength = 191;
        var curriculumNm = curriculumName
        // Names up to 191 characters pass as is; a 250-character name keeps only its first 191.
        if(curriculumName.length > maxCurriculumLength){
            curriculumNm = curriculumNm.substring(0, maxCurriculumLength)
        }

        val maxCourseLength = 191;
        var courseNm = courseName
        if(courseName.length > maxCourseLength){
            courseNm = courseNm.substring(0, maxCourseLength)
        }

        // The properties take the constructor arguments, not curriculumNm or courseNm, so
        // the event reports the full names.
        this.curriculumName = curriculumName
        this.level = level
        this.courseName = courseName
        this.curriculumProgress = curriculumProgress
        this.courseProgress = courseProgress

        // Progress values are passed on without any range check.
        params = ContentItem.EventItemData("コース進捗", mapOf(
            "curriculum" to curriculumNm,
            "level" to level,
            "course" to courseNm,
            "curriculum_progress" to curriculumProgress,
            "course_progress" to courseProgress
        ))
    }


    /**
     * A new Bundle is built on each read, while params is built once in init.
     */
    override val event: AnalyticsEvent get() {
        return AnalyticsEvent.NamedEvent("course_progress", Bundle().apply {
            putString("screen_name", "シングルチャンネル")
            putString("curriculum_name", curriculumName)
            putString("curriculum_level", level)
            putString("course_name", courseName)
            putInt("curriculum_progress", curriculumProgress)
            putInt("course_progress", courseProgress)
        })
    }

    val item: ContentItem? get() {
        return params
    }
}
