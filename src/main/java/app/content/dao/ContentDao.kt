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
	fun loadContentWithTags(contentId: Int): Content2 {
		TODO()
	}

	/**
	 * Runs the item lookup and the tag lookup in one transaction, so the tags match the item that
	 * was read.
	 */
	@Transaction
	suspend fun getContentWithTags(contentId: Int): Content2? {
		// A missing content item yields no result
		val contentItem = getContentItem(contentId) ?: return null
		// Tags may be null, because the tag query's return type allows it.
		val tags = getTags(contentItem.contentId)
		return Content2(contentItem, tags)
	}

	/**
	 * An id with no matching row updates nothing and raises no error.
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
	 * Settings live in a single row with id 1. Rows with any other id are never read here.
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

	/**
	 * Tags come back in sort_order, so callers get them in a fixed order.
	 */
	@Query(
		"""
            SELECT * FROM content_tag
            WHERE content_id = :contentId
            ORDER BY sort_order
        """
	)
	suspend fun getTags(contentId: Int): List<ContentTag>?


	@Insert
	suspend fun insertContentItem(contentItem: ContentItem)

	@Delete
	suspend fun deleteContentItem(contentItem: ContentItem)

	/**
	 * Runs one tag query per item, all inside the same transaction.
	 */
	@Transaction
	suspend fun getContentWithTagsFor(key: String): List<Content2> {
		val contentItems = getItemsFor(key)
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

	@Transaction
	suspend fun getContentWithTagsByKeys(
		subject: String,
		grade: String,
		chapter: String
	): List<Content2> {
		val contentItems = getItemsByTagNames(subject, grade, chapter)
		return contentItems.map { contentItem ->
			val tags = getTags(contentItem.contentId)
			Content2(contentItem, tags)
		}
	}

	/**
	 * All status updates commit together. If one throws, the earlier ones are rolled back.
	 */
	@Transaction
	suspend fun updateLessonStatusFromHistory(viewingHistory: ViewingHistory) {
		viewingHistory.history.forEach { (contentId, topicContent) ->
			// Update each content item's status in the database; a missing status is stored as 0
			updateLessonStatus(contentId.toInt(), topicContent.lessonStatus?.toInt() ?: 0)
		}
	}

	/**
	 * A setting with an existing primary key replaces that row instead of failing.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	suspend fun insertOrReplace(setting: Setting)

	@Transaction
	suspend fun getAllContentWithTags(): List<Content2> {
		val contentItems = getAllContentItems()
		return contentItems.map { contentItem ->
			val tags = getTags(contentItem.contentId)
			Content2(contentItem, tags)
		}
	}
}
