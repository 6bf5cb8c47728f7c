/*
 * Room result that pairs one ContentItem with all ContentTag rows sharing its content_id, plus a
 * mutable lessonStatus.
 */
package app.content.model

import androidx.room.Embedded
import androidx.room.Relation

data class Content2(
    @Embedded val item: ContentItem,
    @Relation(
        parentColumn = "content_id",
        entityColumn = "content_id"
    )
    val tags: List<ContentTag>,
    var lessonStatus: Int? = null
)
