/*
 * Checks the area notification that follows app start. Each run saves a point with
 * SpecifyPointStore, launches SplashActivity with the main action, and watches the
 * NotificationManager for a notification. With the KEY_AREA_PUSH preference false, nothing may
 * arrive within three seconds. With it true, a single notification must carry the area title and
 * the saved point's name as its text, and the stored point must then be marked as 5G.
 */
package com.au.lorsanix.worker

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import app.confirmmode.SpecifyPointStore
import app.repository.SettingRepository
import com.au.lorsanix.model.MapInfo
import com.au.lorsanix.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppRunner
import stubs.ApiStandIn

/** The area check that the start queues: a saved point that a 5G tile of the tile host covers is notified. */
@RunWith(RobolectricTestRunner::class)
class MapWorkerTest {
    private val server = ApiStandIn().start()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each read asks the shadow NotificationManager for its current list
     * instead of keeping a snapshot.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @After
    fun stop() = server.stop()

    /** Tokyo Station: its zoom-15 tile is in the stand-in's tiles of the 5G_SUB6 layer. */
    private fun startWithASavedPoint() {
        SpecifyPointStore.SpecifyPointOps.addSpecifyPoint(MapInfo.SpecifyPoint(35.681236, 139.767125, "Marunouchi", "Office"))
        AppRunner.run(Intent(app, SplashActivity::class.java).setAction(Intent.ACTION_MAIN))
    }

    @Test
    fun aSavedPointInsideA5gTileGetsItsNotificationAndNoneWithTheSwitchOff() {
        // commit() writes synchronously, so the switch is set before the app starts.
        SettingRepository().prefs.edit().putBoolean("KEY_AREA_PUSH", false).commit()
        startWithASavedPoint()
        // waitFor returns false when its time runs out, and here that is the expected result.
        assertFalse(AppRunner.waitFor(3) { notifications.isNotEmpty() })

        SettingRepository().prefs.edit().putBoolean("KEY_AREA_PUSH", true).commit()
        startWithASavedPoint()
        assertTrue(AppRunner.waitFor { notifications.isNotEmpty() })
        val shown = notifications.single().extras
        assertEquals("登録地点が5Gエリアに更新されました", shown.getString(Notification.EXTRA_TITLE))
        assertEquals("Office", shown.getString(Notification.EXTRA_TEXT))
        // single() also requires the store to hold exactly one point after both runs.
        assertTrue(SpecifyPointStore.SpecifyPointOps.loadSpecifyPoints().single().is5g)
    }
}
