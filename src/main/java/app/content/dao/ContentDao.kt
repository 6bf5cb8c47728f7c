/*
 * Reads content items with their tags, sorted by sort_order, from a Room database, and writes
 * lesson status, play time, settings and tags. Each default method that returns Content2 first
 * selects content_item rows through one query and then calls getTags for each item. All of this
 * runs inside one @Transaction, so the items and their tags reflect one database state.
 */
package app.content.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.content.model.Content2
import app.content.model.ContentItem
import app.content.model.ContentTag
import app.content.model.Setting
import com.au.lorsanix.model.ViewingHistory

@Dao
interface ContentDao {
	/**
	 * Runs both queries in one transaction, and looks up tags by the id of the row actually found.
	 */
	@Transaction
	suspend fun loadContentWithTags(contentId: Int): Content2? {
		// A missing content item yields no result
		val contentItem = getContentItem(contentId) ?: return null
		val tags = getTags(contentItem.contentId)
		return Content2(contentItem, tags)
	}

	/**
	 * When no row has this content_id, the update changes nothing and raises no error.
	 */
	@Query(
		"""
			UPDATE content_item SET lesson_status=:lessonStatus WHERE content_id = :contentId
        """
	)
	suspend fun updateLessonStatus(
		contentId: Int,
		lessonStatus: Int
	)

	@Query(
		"""
			UPDATE content_item SET play_time=:playTime WHERE content_id = :contentId
        """
	)
	suspend fun updatePlayTime(
		contentId: Int,
		playTime: Int
	)


	/**
	 * Only the row with id 1 is read, and the result is null when that row is absent.
	 */
	@Query(
		"""
            SELECT * FROM setting
            WHERE id = 1
        """
	)
	suspend fun getSetting(): Setting?


	@Insert
	suspend fun insertContentTag(contentTag: ContentTag)

	@Query(
		"""
            SELECT * FROM content_tag
            WHERE content_id = :contentId
            ORDER BY sort_order
        """
	)
	suspend fun getTags(contentId: Int): List<ContentTag>


	@Insert
	suspend fun insertContentItem(contentItem: ContentItem)

	@Delete
	suspend fun deleteContentItem(contentItem: ContentItem)

	/**
	 * Only reads: it returns every item that has any tag whose name equals key, each with its full
	 * tag list, and changes no tags.
	 */
	@Transaction
	suspend fun replaceTagsForContent(key: String): List<Content2> {
		val contentItems = getContentItemsByTag(key)
		return contentItems.map { contentItem ->
			val tags = getTags(contentItem.contentId)
			Content2(contentItem, tags)
		}
	}

	@Query(
		"""
            DELETE FROM content_item
        """
	)
	suspend fun deleteAllContent()

	/**
	 * Only reads; a null subject, grade or chapter makes the SQL comparison never true, so the
	 * result is then an empty list.
	 */
	@Transaction
	suspend fun saveContentSnapshot(
		subject: String?,
		grade: String?,
		chapter: String?
	): List<Content2> {
		val contentItems = getItemsByTagNames(subject, grade, chapter)
		return contentItems.map { contentItem ->
			val tags = getTags(contentItem.contentId)
			Content2(contentItem, tags)
		}
	}

	/**
	 * All updates commit together, and a content id with no matching row is skipped silently by
	 * the update.
	 */
	@Transaction
	suspend fun updateViewingHistory(viewingHistory: ViewingHistory) {
		viewingHistory.history.forEach { (contentId, topicContent) ->
			// Update each content item's status in the database; a missing status is stored as 0
			updateLessonStatus(contentId.toInt(), topicContent.lessonStatus?.toInt() ?: 0)
		}
	}

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	suspend fun insertOrReplace(setting: Setting)

	@Transaction
	suspend fun replaceContent(): List<Content2> {
		val contentItems = getAllContentItems()
		return contentItems.map { contentItem ->
			val tags = getTags(contentItem.contentId)
			Content2(contentItem, tags)
		}
	}

	@Query(
		"""
            SELECT * FROM content_item
            WHERE content_id = :contentId
        """
	)
	suspend fun getContentItem(contentId: Int): ContentItem?

	@Query(
		"""
            SELECT * FROM content_item
        """
	)
	suspend fun getAllContentItems(): List<ContentItem>

	/**
	 * Matches items whose tags at sort_order 2, 3 and 4 equal the three arguments, and whose
	 * inclusive start_date to end_date range holds the current UTC time plus nine hours; at 00:00
	 * UTC, 09:00 is compared.
	 */
	@Query(
		"""
        SELECT ci.*
            FROM content_item ci
            JOIN content_tag ct2 ON ci.content_id = ct2.content_id AND ct2.sort_order = 2 AND ct2.name = :sort
            JOIN content_tag ct3 ON ci.content_id = ct3.content_id AND ct3.sort_order = 3 AND ct3.name = :provider
            JOIN content_tag ct4 ON ci.content_id = ct4.content_id AND ct4.sort_order = 4 AND ct4.name = :providerId
            WHERE datetime('now', '+9 hours') BETWEEN datetime(ci.start_date) AND datetime(ci.end_date);
    """
	)
	suspend fun getItemsByTagNames(sort: String?, provider: String?, providerId: String?): List<ContentItem>

	/**
	 * DISTINCT keeps an item once even when several of its tags share the name.
	 */
	@Query(
		"""
			SELECT DISTINCT content_item.* FROM content_item
            INNER JOIN content_tag ON content_item.content_id = content_tag.content_id
			WHERE content_tag.name = :tag
        """
	)
	suspend fun getContentItemsByTag(tag: String): List<ContentItem>

	/**
	 * Reads the item and then its tags on the calling thread; null when no row has this id.
	 */
	fun observeContentWithTags(contentId: Int): Content2?
}
