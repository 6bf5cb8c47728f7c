/*
 * Room entity storing ordered tag names per content item. Each row is keyed by content_id plus
 * sort_order, so each position holds one tag, and deleting a ContentItem row deletes its tags.
 */
package app.content.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey

@Entity(
    tableName = "content_tag",
    foreignKeys = [
        ForeignKey(
            entity = ContentItem::class,
            parentColumns = ["content_id"],
            childColumns = ["content_id"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    primaryKeys = ["content_id", "sort_order"]
)
data class ContentTag(
    @ColumnInfo(name = "content_id") @JvmField val contentId: Int,
    @ColumnInfo(name = "sort_order") @JvmField val sortOrder: Int,
    @JvmField val name: String
)
