/*
 * Runs as a foreground service that does no work of its own. onCreate registers its notification
 * channel and posts a notification through startForeground, and start requests change nothing
 * further. Binding is not supported, as onBind returns null.
 */
package com.pritatia.android.paas.internal.common.service.background

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.au.aeonch.R

class BackgroundPlayService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        val channel = NotificationChannel(CHANNEL_ID, "Mediaplay channel", NotificationManager.IMPORTANCE_DEFAULT)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.baseline_notifications_black_24)
            .setContentTitle("A service is running in the background")
            .setContentText("Generating random number")
            .build()
        // This must run soon after ContextCompat.startForegroundService starts the service, or the
        // system treats the start as failed.
        startForeground(9999, notification)
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system will not recreate the service after killing it.
        return START_NOT_STICKY
    }
    companion object {
        private const val CHANNEL_ID = "Mediaplay notification"
    }
}
