/*
 * Groups ranking tags, recommended tags and recommended videos, with each list nullable and null
 * by default.
 */
package com.au.lorsanix.api.model

data class Search(
    val ranking_tag : List<Tag>? = null, //ランキングタグリスト
    val recommend_tag : List<Tag>? = null,//おすすめタグリスト
    val recommend_video : List<Video>? = null,//おすすめ動画リスト
) {
    data class Tag(
        val tag : String? = null,
        val order: Int? = null,
        val status:Int?= null,//ステータス NONE:0 UP:１
    )
    data class Video(
        val content_id: Int? = null,
        val order: Int? = null
    )
    /**
     * Tag.status is a plain Int, so mapping it to this enum means matching on id.
     */
    enum class RankingStatus( val id : Int) {
        NONE(0) ,
        UP(1)
    }
}
