/*
 * Exercises ContentDao on a Room database built from the bundled asset. Main-thread queries are
 * allowed so that the suspend DAO calls can run inside runBlocking on the test thread. Items go in
 * through insert, which writes the item first and its tags after it. They are read back by id, by
 * tag and through the course filter, and again after a delete-and-insert update together with the
 * Setting row that holds the update version. Each test opens the database in open and closes it in
 * close.
 */
package app.content.dao

import android.app.Application
import androidx.room.Room
import app.content.model.ContentItem
import app.content.model.ContentTag
import app.content.model.Setting
import com.au.lorsanix.db.LorsanixDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentDaoTest {
    private lateinit var database: LorsanixDatabase
    private lateinit var dao: ContentDao

    /** Opens the database from the bundled asset, as DBRepository.reopenDatabase does. */
    @Before
    fun open() {
        // fallbackToDestructiveMigration lets Room drop and recreate the tables when the schema
        // versions do not match, instead of failing to open.
        database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), LorsanixDatabase::class.java, "aeonch_database.db")
            .fallbackToDestructiveMigration().allowMainThreadQueries()
            .createFromAsset("database/aeonch_database.db").build()
        dao = database.getDao()
    }

    @After
    fun close() = database.close()

    /**
     * Unless start or end is given, the period runs from far past to far future, so the item
     * counts as current. Only the id, name and period vary between items.
     */
    private fun item(id: Int, name: String, start: String = "2000-01-01 00:00:00", end: String = "2999-12-31 23:59:59") =
        ContentItem(id, 1, true, false, true, "v$id.png", "h$id.png", null, null, name, null, null, null, null, null, null,
            null, null, null, null, null, start, end, null, null, null, null, false, "https://example.com/$id.mpd", null,
            null, null, null, null)

    /** Inserts an item and its tags the way DBRepository.insertContents does, tags numbered from 1. */
    private suspend fun insert(item: ContentItem, vararg tags: String) {
        dao.insertContentItem(item)
        // Tags are numbered by position from 1, so the second tag of an item gets 2. The
        // assertions below expect tags back in this order.
        tags.forEachIndexed { index, tag -> dao.insertContentTag(ContentTag(item.contentId, index + 1, tag)) }
    }

    @Test
    fun contentsWithTagsReadBackByIdAndByTag() = runBlocking {
        // The asset holds no Setting row, so getSetting starts out null.
        assertNull(dao.getSetting())
        insert(item(1, "first"), "news", "sport")
        insert(item(2, "second"), "sport")

        val first = dao.loadContentWithTags(1)!!
        assertEquals("first", first.item.name)
        assertEquals(listOf("news", "sport"), first.tags.map { it.name })
        // observeContentWithTags is compared straight with the loaded value, so here it yields the
        // same content-with-tags value as loadContentWithTags.
        assertEquals(first, dao.observeContentWithTags(1))
        assertNull(dao.loadContentWithTags(3))
        // Both items carry sport. The ids are sorted because the query's row order is not part of
        // the check.
        assertEquals(listOf(1, 2), dao.replaceTagsForContent("sport").map { it.item.contentId }.sorted())
        assertEquals(listOf(1), dao.replaceTagsForContent("news").map { it.item.contentId })
        // replaceContent returns every stored item, which here is only the two inserted.
        assertEquals(2, dao.replaceContent().size)
    }

    @Test
    fun aNewVersionReplacesTheItemAndItsTags() = runBlocking {
        dao.insertOrReplace(Setting("1", "1", 1, "product"))
        insert(item(1, "old"), "news", "sport")

        // The diff sync deletes the stored item (its tags go with it) and inserts the new version.
        dao.loadContentWithTags(1)?.let { dao.deleteContentItem(it.item) }
        // After the delete, id 1 carries only the drama tag, numbered 1 again.
        insert(item(1, "new"), "drama")
        // insertOrReplace overwrites the Setting row, so the update version read below is 2.
        dao.insertOrReplace(Setting("2", "1", 1, "product"))

        val replaced = dao.loadContentWithTags(1)!!
        assertEquals("new", replaced.item.name)
        assertEquals(listOf("drama"), replaced.tags.map { it.name })
        assertEquals("2", dao.getSetting()!!.updateVersion)
    }

    @Test
    fun courseListHoldsOnlyItemsWithTheThreeTagsWithinTheirPeriod() = runBlocking {
        insert(item(1, "open"), "course", "math", "level1", "chapter1")
        // Item 2's period has already ended, so it is left out even though its tags match.
        insert(item(2, "ended", end = "2001-01-01 00:00:00"), "course", "math", "level1", "chapter1")
        // Item 3 differs only in its chapter tag, so it does not match.
        insert(item(3, "other chapter"), "course", "math", "level1", "chapter2")

        // An item is listed only if it carries all three tags passed and is within its period;
        // here that leaves item 1.
        val listed = dao.saveContentSnapshot("math", "level1", "chapter1")
        assertEquals(listOf(1), listed.map { it.item.contentId })
        // The listed item still carries all four of its tags, not only the three that matched.
        assertEquals(listOf("course", "math", "level1", "chapter1"), listed.single().tags.map { it.name })
    }
}
