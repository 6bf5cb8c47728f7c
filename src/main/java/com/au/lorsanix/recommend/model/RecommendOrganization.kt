/*
 * Models a recommendation layout as version strings plus ordered contents and tags, each of which
 * can carry recommendation metadata; defaults are empty lists and an all-null Version.
 */
package com.au.lorsanix.recommend.model

data class RecommendOrganization(
    val version: Version? = Version(),
    val contents: List<Content>? = listOf(),
    val recommendtags: List<RecommendTags>? = listOf()
) {
    /**
     * @param ngtags NGタグのバージョン
     */
    data class Version(
        val contents: String? = null,
        val tags: String? = null,
        val ngtags: String? = null
    )

    /**
     * gunosy_data defaults to null here, whereas RecommendLogs.Payload defaults it to an empty
     * GunosyData.
     */
    data class Content(
        val id: Int? = null,
        val order: Int? = null,
        val gunosy_data: GunosyData? = null
    )

    data class RecommendTags(
        val tag: String? = null,
        val order: Int? = null,
        val gunosy_data: GunosyData? = null,
    )
}
