/*
 * Checks DebugActivity's database export end to end. Tapping the output button must start a
 * create-document picker. Returning a chosen URI must then write the database to the stream that
 * Robolectric's content resolver hands out for that URI. The splash start runs first so a filled
 * database exists to copy.
 */
package com.au.lorsanix.debug

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import com.au.aeonch.R
import com.au.lorsanix.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppRunner
import stubs.ApiStandIn
import java.io.ByteArrayOutputStream

/** The debug screen's database export. */
@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {
    private val server = ApiStandIn().start()

    @After
    fun stop() = server.stop()

    @Test
    fun theExportWritesTheDatabaseWhereTheUserChose() {
        // The app's start fills its database, as it does before anyone reaches this screen.
        AppRunner.returningUser()
        AppRunner.run(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).setAction(Intent.ACTION_MAIN))
        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        debug.findViewById<Button>(R.id.outputDB).performClick()
        // The picker is started for a result, so its intent is read from the started-for-result
        // queue.
        val picker = shadowOf(debug).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.action)

        // The document that the user chose, as the picker's provider hands it over.
        val chosen = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Aaeonch_database.db")
        val written = ByteArrayOutputStream()
        // Anything written through this URI lands in written.
        shadowOf(debug.contentResolver).registerOutputStream(chosen, written)
        // Delivers RESULT_OK with the chosen URI for the same picker intent, which starts the
        // copy.
        shadowOf(debug).receiveResult(picker, Activity.RESULT_OK, Intent().setData(chosen))
        // Every SQLite database file begins with this header text, so the check proves a database
        // file was written, not what it holds.
        assertEquals("SQLite format 3", String(written.toByteArray().copyOf(15)))
    }
}
