/*
 * Checks that a tag deep link, followed screen by screen through AppRunner, reaches the search
 * fragment with a new-arrival list drawn only from home's new-arrival shelf. Before ApiStandIn
 * starts, two shelves are appended to a copy of home.json, so the ranking item 1003 must stay out
 * of the list.
 */
package app.search

import android.content.Intent
import android.net.Uri
import com.au.aeonch.R
import com.au.lorsanix.deeplink.DeepLinkActivity
import com.au.lorsanix.ui.CirculationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.AppRunner
import stubs.ApiStandIn
import java.io.File

/** The search screen as a tag link opens it. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: ApiStandIn

    @After
    fun stop() = server.stop()

    @Test
    fun itsNewVideosAreTheNewArrivalShelfs() {
        // Home carries a ranking shelf (1003) and a new-arrival shelf (1005).
        val data = folder.newFolder("api")
        File("stubs/data/api").copyRecursively(data, overwrite = true)
        val home = File(data, "organization/home.json")
        // Strips the closing bracket of the home JSON array and appends two shelf objects before
        // closing it again, so the copied file must end with that bracket.
        home.writeText(home.readText().trimEnd().removeSuffix("]") + """,
            {"id": 6, "type": 2, "order": 6, "title": "Ranking", "contents": [{"content_id": 1003}]},
            {"id": 7, "type": 5, "order": 7, "title": "New", "contents": [{"content_id": 1005}]}]""")
        server = ApiStandIn(data).start()
        AppRunner.returningUser()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("aeonch-app://open?cmd=open-tag&tag=Cooking"))
            .setClass(RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java)
        // Each run yields an outcome whose next is the intent of the screen it started; three hops
        // lead from the link to the intent that opens search.
        val toSearch = AppRunner.run(AppRunner.run(AppRunner.run(link).next!!).next!!).next!!
        // Five seconds of run time lets the search screen load its data before the fragment is
        // read.
        val screen = AppRunner.run(toSearch, seconds = 5).activity as CirculationActivity
        val search = screen.supportFragmentManager.findFragmentById(R.id.container) as SearchFragment

        assertEquals(listOf(1005), search.newArrivals.map { it.item.contentId })
        // One child view shows that the list draws what newArrivals holds.
        assertEquals(1, search.binding.newArrivalList.childCount)
    }
}
