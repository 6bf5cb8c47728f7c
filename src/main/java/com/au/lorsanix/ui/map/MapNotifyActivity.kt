package com.au.lorsanix.ui.map

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Opened from the 5G area notification of MapWorker: shows the map at the notified point (the
 * extras latitude and longitude, which MapActivity reads) and closes.
 */
class MapNotifyActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MapActivity::class.java).apply {
            putExtra("latitude", intent.getDoubleExtra("latitude", 0.0))
            putExtra("longitude", intent.getDoubleExtra("longitude", 0.0))
        })
        finish()
    }
}
