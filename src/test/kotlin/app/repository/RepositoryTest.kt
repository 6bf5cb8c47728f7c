/*
 * Drives DBRepository's content sync and SettingRepository's favourite and history limits against
 * the application's database. The sync test copies the API data to a temporary folder and trims
 * contents.json to its first version. It starts ApiStandIn over that folder and syncs, then writes
 * the full file back and syncs again, checking items and the stored updateVersion after each pass.
 * The limit tests first insert ContentItem rows through the DAO, then save ids past each cap.
 */
package app.repository

import app.api.ErrorMessages
import app.content.model.ContentItem
import com.au.lorsanix.Lorsanix
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiStandIn
import com.google.gson.JsonParser
import java.io.File

/** The application (Lorsanix) opens the database from its bundled asset at start, as on a device. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    @get:Rule
    val folder = TemporaryFolder()
    /**
     * Only the two sync tests start a server, so it stays null in the others and stop() skips it.
     */
    private var server: ApiStandIn? = null

    @After
    fun stop() {
        server?.stop()
    }

    /**
     * Read on every access through the application's database; the non-null assertion needs
     * Lorsanix to have opened the database before a test reaches it.
     */
    private val dao get() = Lorsanix.database!!.getDao()

    /**
     * Inserts one row per id with the same fixed fields except the name and the manifest path,
     * which both carry the id; the favourite and history tests need these rows before they save
     * the ids.
     */
    private suspend fun addContents(ids: IntRange) = ids.forEach { id ->
        dao.insertContentItem(ContentItem(id, 1, true, false, true, "v.png", "h.png", null, null, "c$id", null, null,
            null, null, null, null, null, null, null, null, null, "2000-01-01 00:00:00", "2999-12-31 23:59:59", null,
            null, null, null, false, "https://example.com/$id.mpd", null, null, null, null, null))
    }

    @Test
    fun contentSyncAddsThenChangesItemsByVersion() = runBlocking {
        // The server first knows only the first version of the contents, then the second.
        val data = folder.newFolder("api")
        File("stubs/data/api").copyRecursively(data, overwrite = true)
        val contents = File(data, "contents.json")
        val both = contents.readText()
        val first = JsonParser.parseString(both).asJsonObject.deepCopy()
        // Removing index 1 leaves only the first entry of the versions array, so the first sync
        // sees one version.
        first.getAsJsonArray("versions").remove(1)
        contents.writeText(first.toString())
        server = ApiStandIn(data).start()

        // A null result is a sync without error; the 503 test shows that a failure returns the
        // error text instead.
        assertNull(DBRepository().getAndUpdateContents())
        assertEquals("Morning stretch in five minutes", DBRepository().getContent(1001, true)!!.item.name)
        // 1005 exists only in the second version, so it must be absent after the first sync.
        assertNull(DBRepository().getContent(1005, true))
        assertEquals("20260101000000", DBRepository().getSetting().updateVersion)

        contents.writeText(both)
        assertNull(DBRepository().getAndUpdateContents())
        // The second version drops 1001, so a sync deletes items as well as adding and changing
        // them.
        assertNull(DBRepository().getContent(1001, true))
        val changed = DBRepository().getContent(1002, true)!!
        assertEquals("Quick pasta dinner (new edit)", changed.item.name)
        assertEquals(listOf("Cooking", "Dinner", "Quick"), changed.tags.map { it.name })
        assertEquals("Evening yoga flow", DBRepository().getContent(1005, true)!!.item.name)
        assertEquals("Guitar basics: first chords", DBRepository().getContent(1003, true)!!.item.name)
        assertEquals("20260201000000", DBRepository().getSetting().updateVersion)
    }

    @Test
    fun aServerErrorDuringSyncKeepsTheVersionAndReportsIt() = runBlocking {
        server = ApiStandIn().start().apply { failWith = 503 }
        assertEquals(ErrorMessages().errorMessage(503), DBRepository().getAndUpdateContents())
        // The failure leaves the stored version where it was before any sync.
        assertEquals("", DBRepository().getSetting().updateVersion)
    }

    @Test
    fun favouritesStopAt200AndReportTheLimit() = runBlocking {
        // 201 rows, one more than the favourite cap.
        addContents(1..201)
        val settings = SettingRepository()
        (1..199).forEach { settings.saveFavoriteContent(it) }
        assertFalse(settings.isMaxFavoriteContents())
        settings.saveFavoriteContent(200)
        assertTrue(settings.isMaxFavoriteContents())
        // The 201st save still lands while the count stays 200, so a save at the cap drops an
        // older favourite rather than refusing the new one.
        settings.saveFavoriteContent(201)
        val kept = settings.getFavoriteContents()!!.favorite.map { it.contentsId }
        assertEquals(200, kept.size)
        assertTrue(201 in kept)
    }

    @Test
    fun viewingHistoryKeepsTheLatest1000() = runBlocking {
        addContents(1..1001)
        val settings = SettingRepository()
        (1..1001).forEach { settings.setViewingHistory(it, SettingRepository.ViewingSource.CHANNEL, 1) }
        settings.saveViewingHistory()
        val history = settings.getViewingHistory()!!.history
        assertEquals(1000, history.size)
        assertFalse(1 in history)
        assertTrue(1001 in history)
    }
}
