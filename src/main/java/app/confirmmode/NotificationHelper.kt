package app.confirmmode

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.au.aeonch.R

/**
 * Shows a notification that opens the given intent on tap and dismisses itself.
 */
object NotificationHelper {
    private var notificationId = System.currentTimeMillis().toInt()

    fun showNotification(
        context: Context,
        title: String?,
        message: String,
        intent: PendingIntent
    ) {
        // On Android 8 and later, the "channel_1" channel must already be registered or this
        // notification is not shown.
        val notification = NotificationCompat.Builder(context, "channel_1")
            .setSmallIcon(R.mipmap.ic_stat_notify)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(intent)
            .setAutoCancel(true)
            .setGroup("com.au.aeonch")
            .build()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // An id counted up from the clock keeps successive notifications, even those posted in the
        // same millisecond, from replacing one another.
        manager.notify(notificationId++, notification)
    }
}
