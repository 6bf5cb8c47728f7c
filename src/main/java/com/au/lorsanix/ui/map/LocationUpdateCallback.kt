/*
 * Receives fused location updates for the map screen and stops them after the first result or
 * unavailability notice. A result loads the map at the newest fix and saves that fix as the last
 * map location, while unavailability loads the initial map instead.
 */
package com.au.lorsanix.ui.map

import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import app.repository.SettingRepository

class LocationUpdateCallback(private val activity: MapActivity, private val locationClient: FusedLocationProviderClient) :
    LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        locationClient.removeLocationUpdates(this)
        // lastOrNull takes the newest fix in the batch, and an empty batch loads and saves nothing
        // even though updates were already removed.
        result.locations.lastOrNull()?.let {
            var location = arrayOf<Double>(it.latitude, it.longitude)
            activity.loadMap(location)
            val setting = SettingRepository()
            setting.saveMapLastLocation(it.latitude, it.longitude)
        }
    }

    override fun onLocationAvailability(availability: LocationAvailability) {
        // Once the location is unavailable, updates stop and the initial map is shown instead.
        if (!availability.isLocationAvailable) {
            locationClient.removeLocationUpdates(this)
            activity.loadInitialMap()
        }
    }
}
