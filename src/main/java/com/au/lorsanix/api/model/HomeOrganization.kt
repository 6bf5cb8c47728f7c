/*
 * Describes a list of shelves parsed by Gson, where each Shelf holds an optional set of item
 * lists. Shelf.type, Tag.type and SpecialContents.display arrive as raw codes, and the nested
 * enums hold the matching codes in their id fields for callers to compare against.
 */
package com.au.lorsanix.api.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Extending ArrayList lets Gson parse a top-level JSON array straight into this type.
 */
class HomeOrganization: ArrayList<HomeOrganization.Shelf>() {
    /**
     * Every field is nullable, so any key missing from the JSON leaves its field null.
     */
    data class Shelf(
        val id: Int? = null,
        val type: Int? = null,
        val order: Int? = null,
        val title: String? = null,
        val contents: List<Contents>? = null,
        val tag: List<Tag>? = null,
        val banner: List<Banner>? = null,
        @JsonKey("special_contents") val specialContents: List<SpecialContents>? = null,
        @JsonKey("recommend_course") val recommendCourse: List<RecommendCourse>? = null
    )

    /**
     * The ids skip 13, so a raw type must be matched by id, never by ordinal.
     */
    enum class ShelfType(val id: Int) {
        Top(1),
        Ranking(2),
        Favorite(3),
        History(4),
        NewArrival(5),
        Tags(6),
        Contents(7),
        Free(8),
        FiveGContents(9),
        Banner(10),
        Campaign(11),
        SpecialContent(12),
        RecommendCourse(14),
        AllCourse(15)
    }
    enum class TagType(val id: Int) {
        Normal(10)
    }
    /**
     * These fields have no key annotations, so the JSON keys must match the snake_case names
     * exactly.
     */
    data class Contents(
        val content_id: Int? = null,
        val transition_content_id: Int? = null
    )
    data class Tag(
        val name: String? = null,
        val type: Int? = null
    )
    data class Banner(
        val image: String? = null,
        val url: String? = null
    )
    data class SpecialContents(
        val display: String? = null,
        val image: String? = null,
        val url: String? = null,
        val link: String? = null,
        val provider: String? = null,
        val name: String? = null
    )
    enum class SpecialContentsDisplayType(val id: String) {
        WEB("web"), IMAGE("image")
    }
    /**
     * The course image field maps the JSON key spelled "recomend_image", and curriculum is
     * mutable.
     */
    data class RecommendCourse(
        @JsonKey("course_id") val courseId: Int? = null,
        @JsonKey("recomend_image") val recommendImage: String? = null,
        var curriculum: Curriculum.Item? = null
    )
}
