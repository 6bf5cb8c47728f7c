/*
 * Shows a web map in a WebView, centred on intent extras, the device's current fix, a stored last
 * location, the first saved point, or a hard-coded coordinate, in that order of preference.
 * loadMap builds the map URL with the saved points as markers and a callback query, so the page
 * reports taps through the "Android" JavaScript interface to setinfo. setinfo parses the JSON and
 * switches the event and register panels on the main thread. The pageLoading and userNavigated
 * flags decide whether the map icon reloads. The saved points captured in onStop are compared in
 * onRestart so the map reloads only on change.
 */
package com.au.lorsanix.ui.map

import app.analytics.EventBus
import app.analytics.MapAddressTapEvent
import app.analytics.MapScreenViewEvent
import app.analytics.MapTapEvent2
import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Typeface
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.HttpAuthHandler
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.coroutineScope
import app.base.BaseActivity
import app.webview.GeolocationChromeClient
import base.BuildConfig
import com.au.lorsanix.model.GuideSetting
import com.au.lorsanix.model.MapInfo
import com.au.lorsanix.ui.tutorial.TutorialActivity
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import app.confirmmode.InAppReview
import app.confirmmode.SpecifyPointStore
import databinding.ActivityMapBinding
import app.map.handlers.ExternalLinkWebViewClient
import app.map.handlers.IgnoreIntAction
import app.map.handlers.MapFailureHandler
import app.map.handlers.MapHistoryOpener
import app.map.handlers.MapImageClickHandler
import app.map.handlers.MapImageTapHandler
import app.map.handlers.MapTouchListener
import app.map.handlers.RegisterButtonAction
import app.map.handlers.VicinityIndexCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.repository.SettingRepository
import app.concurrent.CoroutineDelay.openUrl
import app.ui.viewutil.setClickAction

class MapActivity : BaseActivity() {

    companion object {
        private val mapHost: String = BuildConfig.mapFQDN
        /**
         * The same list drives two checks: link navigation keeps a host that equals an entry or is
         * a subdomain of it, while the geolocation prompt grants only an exact host match with the
         * port stripped.
         */
        private val allowedHosts = listOf(mapHost, "portal.example")
        /**
         * Appended to every map URL so the page calls back Android.setinfo; onReceivedError also
         * uses it to recognise failed map loads.
         */
        private val eventCallbackQuery = "eventcb=Android.setinfo"
    }

    lateinit var binding: ActivityMapBinding
    lateinit var webAppInterface: WebAppInterface
    /**
     * True between onPageStarted and onPageFinished of the main WebView.
     */
    private var pageLoading = false
    /**
     * Set by any link navigation and cleared by loadMap, letting the map icon reload even while a
     * page is still loading.
     */
    private var userNavigated = false
    /**
     * Assigned in onStop and read in onRestart; onRestart only follows onStop, so it is
     * initialised by then.
     */
    private lateinit var pecifyPointsWhenStopped: List<MapInfo.SpecifyPoint>

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMapBinding.inflate(layoutInflater)
        setContentView(binding.root)

        webAppInterface = WebAppInterface()

        val webView = binding.webview

        webView.settings.apply {
            javaScriptEnabled = true
            setGeolocationEnabled(true)
        }
        // The name "Android" must match the "Android.setinfo" callback named in
        // eventCallbackQuery.
        webView.addJavascriptInterface(webAppInterface, "Android")

        webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                pageLoading = false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                pageLoading = true
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError) {
                // Only a failed request to mapHost carrying the callback query blanks the view;
                // other failed requests are left as they are.
                if (request.url.host == mapHost && request.url.query?.contains(eventCallbackQuery, true) == true) {
                    view?.loadUrl("about:blank")
                }
            }

            override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
                // host comes without a port, while mapHost may carry one.
                if (host.equals(mapHost.substringBefore(':'), true)) {
                    handler?.proceed(BuildConfig.BASIC_AUTH_USER, BuildConfig.BASIC_AUTH_PASS)
                } else {
                    // Any other host, or a null host, gets its credential request cancelled.
                    handler?.cancel()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // The super result is ignored; the return value below decides.
                super.shouldOverrideUrlLoading(view, request)
                userNavigated = true
                // Allowed hosts stay in the WebView; other links open in an external browser.
                val host = request?.url?.host ?: ""
                // Returning false lets the WebView load the page itself; the leading dot in the
                // suffix check keeps "a.portal.example" inside but sends "xportal.example" out.
                if (allowedHosts.any { host.equals(it, true) || host.endsWith(".$it", true) }) return false
                try {
                    // Other hosts go to openUrl, and returning true stops the WebView from loading
                    // them.
                    openUrl(this@MapActivity, request?.url?.toString(), false)
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(this@MapActivity, "外部ブラウザの起動に失敗しました", Toast.LENGTH_SHORT).show()
                }
                return true
            }
        }

        // The allowed-host list also decides which origins get location access.
        webView.webChromeClient = GeolocationChromeClient(allowedHosts)

        bindNavigation(binding.navi, 2)

        binding.navi.mapIcon.setClickAction {
            // Reloads when no page is loading, or when the user followed a link since the last
            // loadMap.
            if (!pageLoading || userNavigated) refreshMap()
        }
        binding.eventPanelClose.setClickAction {
            resetView()
        }
        binding.registerPanelClose.setClickAction {
            resetView()
        }
        binding.eventPanel.setOnTouchListener(MapTouchListener())
        binding.registerPanel.setOnTouchListener(MapTouchListener())

        // `and` needs both extras; the 0.0 defaults apply only if a value cannot be read as a
        // double.
        if (intent.hasExtra("latitude") and intent.hasExtra("longitude")) {
            loadMap(
                arrayOf(
                    intent.getDoubleExtra("latitude", 0.0),
                    intent.getDoubleExtra("longitude", 0.0))
            )
        }
        else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Either permission is enough to ask for a fix; with neither, both are requested under
            // code 0, which onRequestPermissionsResult handles.
            requestLocation()
        }
        else {
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                0
            )
        }

        // The tutorial and the review request are exclusive, so a first visit only starts the
        // tutorial.
        val isFirstTime = !SettingRepository().isGuideSet(GuideSetting.Type.Map)
        if (isFirstTime) {
            val intent = Intent(this, TutorialActivity::class.java).apply {
                putExtra("TYPE", GuideSetting.Type.Map)
            }
            startActivity(intent)
        }
        if (!isFirstTime) {
            InAppReview.maybeRequestReview(applicationContext, this)
        }

        EventBus.getInstance().sendScreenView(MapScreenViewEvent())
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // refreshMap runs whether or not permission was granted, because it rechecks
            // permissions itself and falls back to loadInitialMap if both are denied.
            0 -> {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                }
                refreshMap()
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // List equality compares the points element by element, so the map reloads only if the
        // saved points changed between onStop and onRestart.
        if (pecifyPointsWhenStopped != SpecifyPointStore.SpecifyPointOps.loadSpecifyPoints()) {
            refreshMap()
        }
    }

    override fun onStop() {
        super.onStop()
        pecifyPointsWhenStopped = SpecifyPointStore.SpecifyPointOps.loadSpecifyPoints()
    }

    /**
     * location[0] is latitude and location[1] is longitude; a missing entry leaves that parameter
     * empty. Two saved points produce "&markers=0,lat0,lng0|1,lat1,lng1", and none leaves
     * "&markers=" bare; the values are not URL-encoded.
     */
    fun loadMap(location: Array<Double>) {
        val specifyPoints = SpecifyPointStore.SpecifyPointOps.loadSpecifyPoints()
        val urlString = StringBuilder("https://$mapHost/v2/?ope=5gapp&gen=5")
        urlString.append("&lat=${location.getOrNull(0)?.toString() ?: ""}")
        urlString.append("&lng=${location.getOrNull(1)?.toString() ?: ""}")
        urlString.append("&geolocation=on")
        urlString.append("&events=" + BuildConfig.MAP_EVENT_DIR)
        urlString.append("&markers=")
        specifyPoints.forEachIndexed { index, specifyPoint ->
            if (index > 0) urlString.append("|")
            urlString.append(index)
            urlString.append(",")
            urlString.append(specifyPoint.latitude)
            urlString.append(",")
            urlString.append(specifyPoint.longitude)
        }
        urlString.append("&$eventCallbackQuery")
        // Resets the navigation flag and clears back history so each fresh map load starts a new
        // session.
        userNavigated = false
        binding.webview.clearHistory()
        binding.webview.loadUrl(urlString.toString())
    }

    fun loadInitialMap() {
        val settingRepository = SettingRepository()
        val lastLocation: Array<Double>? = try {
            // The stored value is "lat,lng". A missing key gives null, and a value with fewer than
            // two parts or non-numeric parts throws, which the catch turns into null.
            settingRepository.prefs.getString("KEY_MAP_LAST_LOCATION", null)?.run {
                split(',').run {
                    arrayOf(get(0).toDouble(), get(1).toDouble())
                }
            }
        } catch (e: Exception) {
            null
        }
        // Falls back from the stored last location to the first saved point, then to the
        // hard-coded coordinate.
        val location = lastLocation
            ?: SpecifyPointStore.SpecifyPointOps.loadSpecifyPoints().firstOrNull()?.run { arrayOf(latitude, longitude) }
            ?: arrayOf(35.6809591, 139.7673068)
        loadMap(location)
    }

    fun requestLocation() {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // With location services off, the fused client is skipped and the stored or default
        // location is used.
        if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
            loadInitialMap()
            return
        }
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Only a non-null last location loads the map and is saved as the last location. Failures
        // go to MapFailureHandler, and a null result starts high-accuracy updates handled by
        // LocationUpdateCallback.
        fusedLocationClient.lastLocation.addOnFailureListener(MapFailureHandler(this)).addOnSuccessListener { location: Location? ->
            if (location != null) {
                loadMap(arrayOf(location.latitude, location.longitude))
                SettingRepository().saveMapLastLocation(location.latitude, location.longitude)
            }
            else {
                val locationRequest = LocationRequest.create().apply {
                    priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                    // LocationRequest intervals are in milliseconds.
                    interval = 500
                    fastestInterval = 300
                }
                val locationCallback: LocationUpdateCallback = LocationUpdateCallback(this, fusedLocationClient)
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, mainLooper)
            }
        }
    }

    /**
     * Chooses between a live fix and the stored fallback, depending on whether either location
     * permission is currently granted.
     */
    fun refreshMap() {
        resetView()
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocation()
        }
        else {
            loadInitialMap()
        }
    }

    /**
     * Hides the keyboard, moves focus back to the map WebView and restores the navigation panel,
     * closing both the event and register panels.
     */
    fun resetView() {
        binding.webview.let { it ->
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            it.requestFocus()
        }
        binding.naviPanel.visibility = View.VISIBLE
        binding.registerPanel.visibility = View.GONE
        binding.eventPanel.visibility = View.GONE
    }

    inner class WebAppInterface {
        @JavascriptInterface
        fun setinfo(jsonStr: String) {
            runBlocking<Unit> {
                val mapJsJson: MapJsJson
                try {
                    // Malformed JSON is logged and dropped. A null type is dropped too, and an
                    // unknown type matches no branch.
                    mapJsJson = Gson().fromJson(jsonStr, MapJsJson::class.java)
                }
                catch (e: Exception) {
                    Log.e("map", e.message ?: "Invalid Json")
                    return@runBlocking
                }
                when (mapJsJson.type ?: return@runBlocking) {

                    "event" -> {
                        // Shows the event panel and renders the page-supplied HTML in
                        // eventWebView, using an empty page when contents is null; the analytics
                        // event is sent from the bridge thread.
                        launch(Dispatchers.Main.immediate) {
                            binding.naviPanel.visibility = View.GONE
                            binding.registerPanel.visibility = View.GONE
                            binding.eventPanel.visibility = View.VISIBLE
                            binding.eventPanelClose.setClickAction (MapImageTapHandler(this@MapActivity))
                            binding.eventWebView.webViewClient = ExternalLinkWebViewClient(this@MapActivity)
                            binding.eventWebView.loadData(mapJsJson.contents ?: "", "text/html", null)
                        }
                        EventBus.getInstance().sendEvent(MapTapEvent2())
                    }

                    "appmarker" -> {
                        // This branch changes no UI and only records the tap; a missing lat or lng
                        // appears as "null" in the string.
                        launch(Dispatchers.Main.immediate) {
                        }
                        EventBus.getInstance().sendEvent(MapAddressTapEvent("${mapJsJson.lat},${mapJsJson.lng}"))
                    }

                    "useraction" -> {
                        // A long press goes through three checks in order: missing coordinates,
                        // the point limit, then an existing 5G tile. Each failure resets the
                        // page's temporary marker through cancelAppMarkerWithMain and stops.
                        if (mapJsJson.lat == null || mapJsJson.lng == null) {
                            Log.e("map", "JSON at long press is incorrect")
                            launch(Dispatchers.Main.immediate) {
                                resetView()
                                Toast.makeText(this@MapActivity, "地点検出に失敗しました", Toast.LENGTH_SHORT).show()
                            }
                            cancelAppMarkerWithMain()
                            return@runBlocking
                        }
                        // Ten or more saved points show the error group instead of the
                        // registration form.
                        if (SpecifyPointStore.SpecifyPointOps.loadSpecifyPoints().count() >= 10) {
                            launch(Dispatchers.Main.immediate) {
                                binding.naviPanel.visibility = View.GONE
                                binding.registerPanel.visibility = View.VISIBLE
                                binding.registerPanelDataGroup.visibility = View.GONE
                                binding.registerPanelErrorGroup.visibility = View.VISIBLE
                                binding.registerPanelClose.setClickAction(MapImageClickHandler(this@MapActivity))
                            }
                            cancelAppMarkerWithMain()
                            return@runBlocking
                        }

                        // When hasFiveGTile returns true, a toast is shown instead of the
                        // registration form.
                        if (SpecifyPointStore.SpecifyPointOps.hasFiveGTile(mapJsJson.lat, mapJsJson.lng)) {
                            launch(Dispatchers.Main.immediate) {
                                resetView()
                                Toast.makeText(this@MapActivity, "すでに5Gエリアです", Toast.LENGTH_SHORT).show()
                            }
                            cancelAppMarkerWithMain()
                            return@runBlocking
                        }

                        launch(Dispatchers.Main.immediate) {
                            // The vicinity lookup runs on IO in the lifecycle scope while the form
                            // is shown; the same Deferred goes to the close and register handlers.
                            // The `!!` cannot fail because nulls returned earlier.
                            val job = lifecycle.coroutineScope.async(Dispatchers.IO, block = VicinityIndexCoroutine(mapJsJson.lat!!, mapJsJson.lng!!, IgnoreIntAction, null) as suspend CoroutineScope.() -> List<Int>)
                            binding.naviPanel.visibility = View.GONE
                            binding.registerPanel.visibility = View.VISIBLE
                            binding.registerPanelDataGroup.visibility = View.VISIBLE
                            binding.registerPanelErrorGroup.visibility = View.GONE
                            binding.eventPanel.visibility = View.GONE
                            binding.registerEdit.requestFocus()
                            // Label precedence: a non-empty placename in bold with the address
                            // below it, else the address, else the raw "lat,lng" with the hint
                            // message shown and the name row kept INVISIBLE so the layout keeps
                            // its space.
                            val nameLength = mapJsJson.placename?.length ?: 0
                            binding.registerName.let {
                                if (nameLength > 0) {
                                    binding.registerEdit.setText(mapJsJson.placename)
                                    binding.registerMsg.visibility = View.GONE
                                    binding.registerNames.visibility = View.VISIBLE
                                    it.typeface = Typeface.DEFAULT_BOLD
                                    it.text = mapJsJson.placename
                                    binding.registerName2.text = mapJsJson.address
                                } else {
                                    val text = if ((mapJsJson.address?.length ?: 0) > 0) {
                                        binding.registerEdit.setText(mapJsJson.address)
                                        binding.registerMsg.visibility = View.GONE
                                        binding.registerNames.visibility = View.VISIBLE
                                        it.typeface = Typeface.DEFAULT
                                        mapJsJson.address
                                    } else {
                                        "${SpecifyPointStore.SpecifyPointOps.loadSpecifyPoints().count() + 1}"
                                        binding.registerEdit.setText("")
                                        binding.registerMsg.visibility = View.VISIBLE
                                        binding.registerNames.visibility = View.INVISIBLE
                                        it.typeface = Typeface.DEFAULT
                                        "${mapJsJson.lat},${mapJsJson.lng}"
                                    }
                                    it.text = text
                                    binding.registerName2.text = ""
                                }
                            }
                            // Both handlers receive the pending job so they can use or settle the
                            // lookup result.
                            binding.registerPanelClose.setClickAction(BackClickHandler(job, this@MapActivity))
                            binding.registerButton.setClickAction(RegisterButtonAction(this@MapActivity, binding, job, mapJsJson))
                            binding.toListText.setClickAction(MapHistoryOpener(this@MapActivity, binding))
                        }
                    }
                }
            }
        }

        /**
         * evaluateJavascript must run on the UI thread. The main dispatcher puts the call there,
         * and runBlocking holds the bridge thread until the script has been issued.
         */
        fun cancelAppMarkerWithMain() {
            runBlocking(Dispatchers.Main.immediate) {
                binding.webview.evaluateJavascript("window.cancelAppMarker()", null)
            }
        }
    }
}
