/*
 * Drives the map screen under Robolectric: map() seeds a returning user, marks the map guide as
 * shown and launches MapActivity with one second of run time, and each test then works on that
 * activity. One test sends geolocation prompts for two origins through the WebView's chrome client
 * and records what each callback is told. The other hands a point to the page bridge, names it
 * through the register panel and reads it back from SpecifyPointStore.
 */
package com.au.lorsanix.ui.map

import android.content.Intent
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import app.confirmmode.SpecifyPointStore
import app.repository.SettingRepository
import base.BuildConfig
import com.au.aeonch.R
import com.au.lorsanix.model.GuideSetting
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.AppRunner

/** The map screen, opened from the map tab of the app's navigation bar. */
@RunWith(RobolectricTestRunner::class)
class MapTest {
    private fun map(): MapActivity {
        AppRunner.returningUser()
        // The setting is written before the launch, so the screen starts with the map guide
        // already marked as shown.
        SettingRepository().setGuideShown(GuideSetting.Type.Map)
        return AppRunner.run(Intent(RuntimeEnvironment.getApplication(), MapActivity::class.java), seconds = 1).activity as MapActivity
    }

    @Test
    fun onlyTheMapPageGetsTheLocation() {
        val chrome = shadowOf(map().findViewById<WebView>(R.id.webview)).webChromeClient!!
        val granted = mutableMapOf<String, Boolean>()
        val callback = GeolocationPermissions.Callback { origin, allow, _ -> granted[origin] = allow }
        chrome.onGeolocationPermissionsShowPrompt("https://${BuildConfig.mapFQDN}", callback)
        chrome.onGeolocationPermissionsShowPrompt("https://ads.example", callback)
        // Only the origin built from BuildConfig.mapFQDN may be granted, and any other origin must
        // get false.
        assertEquals(mapOf("https://${BuildConfig.mapFQDN}" to true, "https://ads.example" to false), granted)
    }

    @Test
    fun aPointNamedAfterABlankTapIsSaved() {
        val map = map()
        // A long press on the map hands the point to the app, which opens the register panel.
        map.webAppInterface.setinfo("""{"type":"useraction","lat":35.681236,"lng":139.767125}""")
        // The register button is clicked once before the name is entered and once after, and the
        // test expects the save to come from that sequence.
        map.binding.registerButton.performClick()
        map.binding.registerEdit.setText("Office")
        map.binding.registerButton.performClick()
        // The saved point can arrive after the click returns, so the store is polled until it is
        // non-empty before the name is compared.
        AppRunner.waitFor { SpecifyPointStore.SpecifyPointOps.loadSpecifyPoints().isNotEmpty() }
        assertEquals(listOf("Office"), SpecifyPointStore.SpecifyPointOps.loadSpecifyPoints().map { it.placeName })
    }
}
