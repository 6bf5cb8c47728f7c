/*
 * Models a curriculum as a list of items, each holding courses whose contents carry a lesson
 * status. Item and course progress are never stored; they are recomputed on every read from the
 * current contents and share one percentage formula in the companion. Gson-mapped fields are
 * nullable with null defaults.
 */
package com.au.lorsanix.api.model

import app.content.model.ContentItem
import app.content.model.ContentTag
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class Curriculum : ArrayList<Curriculum.Item>() {
    companion object {
        /**
         * Integer percentage, truncated toward zero: 2 watched of 3 total gives 66.67, returned as
         * 66.
         */
        fun getProgress(total: Int, watched: Int): Int {
            return if (total > 0) {
                ((watched.toDouble() / total) * 100).toInt()
            } else {
                0 // Hindari pembagian dengan nol
            }
        }
    }
    data class Item(
        @SerializedName("curriculum_id") val curriculumId: Int? = null,
        @SerializedName("curriculum_name") val curriculumName: String? = null,
        @SerializedName("curriculum_description") val curriculumDescription: String? = null,
        @SerializedName("curriculum_image") val curriculumImage: String? = null,
        @SerializedName("curriculum_level") val curriculumLevel: String? = null,
        @SerializedName("curriculum_tag") val curriculumTag: String? = null,
        @SerializedName("course") var courses: List<Course>? = null,
        var isExpanded: Boolean = false
    ) {
        /**
         * Counts every content entry across all courses; a null course list or null contents
         * contribute 0.
         */
        val totalLesson: Int
            get() = courses?.sumOf { it.courseContents?.size ?: 0 } ?: 0

        // a lesson status of 2 counts as watched
        val watchedLesson: Int
            get() = courses?.sumOf { course ->
                course.courseContents?.count { it.lessonStatus == 2 } ?: 0
            } ?: 0

        /**
         * Because courses is a var, reassigning it changes this value on the next read.
         */
        val progress: Int
            get() = getProgress(totalLesson, watchedLesson)
    }

    data class Course(
        @SerializedName("course_id") val courseId: Int? = null,
        @SerializedName("course_name") val courseName: String? = null,
        @SerializedName("course_description") val courseDescription: String? = null,
        @SerializedName("course_tag") val courseTag: String? = null,
        @SerializedName("start_date") val startDate: String? = null,
        @SerializedName("end_date") val endDate: String? = null,
        var courseContents: List<CourseContent>? = null,
    ) {
        val totalLesson: Int
            get() = courseContents?.size ?: 0

        /**
         * Same watched rule as the item level, limited to this course; a null lessonStatus is not
         * watched.
         */
        val watchedLesson: Int
            get() = courseContents?.count { it.lessonStatus == 2 } ?: 0

        /**
         * For example, 4 contents with 1 at status 2 gives 25.
         */
        fun getProgress(): Int {
            return Curriculum.getProgress(totalLesson, watchedLesson)
        }
    }

    data class CourseContent(
        val item: ContentItem,
        val tags: List<ContentTag>,
        val lessonStatus: Int? = null,
        val isFavorite: Boolean = false

    )
}
