/*
 * Checks the user's saved map points once an hour and sends a notification when a point, or an
 * area next to it, newly shows 5G tiles. Points whose own location has a tile are re-saved with
 * is5g set. Only points without one go on to a second pass over their neighbor bounds. The area
 * push preference gates both scheduling and each run, and one request code counter is shared
 * across both passes so that every notification gets its own PendingIntent.
 */
package com.au.lorsanix.worker

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.au.lorsanix.model.MapInfo
import com.au.lorsanix.ui.map.MapNotifyActivity
import app.confirmmode.NotificationHelper
import app.confirmmode.SpecifyPointStore
import app.repository.SettingRepository
import java.util.concurrent.TimeUnit

class MapWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    companion object {
        /** Checks the saved points once an hour while the my-page area push switch is on. */
        fun enqueue(context: Context) {
            if (!areaPushOn()) return
            // KEEP leaves an existing schedule in place, so calling enqueue again does not restart
            // the hourly period.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("MapWorker", ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequest.Builder(MapWorker::class.java, 1, TimeUnit.HOURS).build())
        }

        /**
         * An unset preference counts as on.
         */
        private fun areaPushOn() = SettingRepository().prefs.getBoolean("KEY_AREA_PUSH", true)
    }

    override fun doWork(): Result {
        // With the switch turned off since the work was queued, nothing is checked or notified.
        if (!areaPushOn()) return Result.success()
        // Points already marked 5G are skipped, so each point's own-location notice is sent once.
        val specifyPointList = SpecifyPointStore.SpecifyPointOps.loadSpecifyPoints().filter { !it.is5g }
        val neighborPoints = mutableListOf<MapInfo.SpecifyPoint>()
        var requestCode = System.currentTimeMillis().toInt()

        for (point in specifyPointList) {
            val hasFiveG = SpecifyPointStore.SpecifyPointOps.hasFiveGTile(point.latitude, point.longitude)

            if (hasFiveG) {
                val intent = Intent(applicationContext, MapNotifyActivity::class.java).apply {
                    putExtra("latitude", point.latitude)
                    putExtra("longitude", point.longitude)
                }
                // The request code, counted up from the current time, gives each notification its
                // own PendingIntent, so FLAG_CANCEL_CURRENT does not replace ones already shown.
                val pendingIntent: PendingIntent = PendingIntent.getActivity(
                    applicationContext,
                    requestCode++,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                NotificationHelper.showNotification(
                    applicationContext,
                    "登録地点が5Gエリアに更新されました",
                    point.placeName,
                    pendingIntent
                )
                // The point is re-saved with is5g true so the filter above excludes it next hour,
                // and its neighbor flags are carried over unchanged.
                SpecifyPointStore.SpecifyPointOps.addSpecifyPoint(
                    MapInfo.SpecifyPoint(
                        point.latitude,
                        point.longitude,
                        point.address,
                        point.placeName,
                        true,
                        point.isVicinities5g
                    )
                )
            } else {
                // Only points without 5G at their own spot have their surroundings checked in this
                // run.
                neighborPoints.add(point)
            }
        }

        for (point in neighborPoints) {
            val neighborBounds = SpecifyPointStore.SpecifyPointOps.getNeighborBounds(point.latitude, point.longitude)
            // Example: flags [true, false, false] with a tile at bound 1 skip bound 0, check
            // bounds 1 and 2, and give updated flags [true, true, false].
            val updateIndices = neighborBounds
                .withIndex()
                .filter { (index, _) ->
                    !point.isVicinities5g.getOrElse(index) { false } // falseのみフィルタリング
                }
                .filter { (_, bounds) ->
                    val (lat, lng) = bounds
                    SpecifyPointStore.SpecifyPointOps.hasFiveGTile(lat, lng)
                }

            // One notification is sent per point, however many of its neighbor bounds changed.
            if (updateIndices.isNotEmpty()) {
                val updatedNeighbors = point.isVicinities5g.toMutableList()
                updateIndices.forEach { (index, _) -> updatedNeighbors[index] = true }

                SpecifyPointStore.SpecifyPointOps.addSpecifyPoint(
                    MapInfo.SpecifyPoint(
                        point.latitude,
                        point.longitude,
                        point.address,
                        point.placeName,
                        point.is5g,
                        updatedNeighbors
                    )
                )
                val intent = Intent(applicationContext, MapNotifyActivity::class.java).apply {
                    putExtra("latitude", point.latitude)
                    putExtra("longitude", point.longitude)
                }
                val pendingIntent: PendingIntent = PendingIntent.getActivity(
                    applicationContext,
                    requestCode++,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                NotificationHelper.showNotification(
                    applicationContext,
                    "登録地点周辺が5Gエリアに更新されました",
                    point.placeName,
                    pendingIntent
                )
            }
        }

        // Success is returned even when nothing changed, so WorkManager waits for the next hourly
        // slot instead of retrying.
        return Result.success()
    }
}
