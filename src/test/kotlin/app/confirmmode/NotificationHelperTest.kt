/*
 * Posts one notification through NotificationHelper.showNotification and reads it back from
 * Robolectric's shadow NotificationManager. It checks the title and text extras, the channel, the
 * group, the tap intent and the auto-cancel flag.
 */
package app.confirmmode

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationHelperTest {

    @Test
    fun postsAnAutoCancellingNotificationInTheAppGroup() {
        val context = RuntimeEnvironment.getApplication()
        // The same PendingIntent object must come back as the notification's content intent.
        // FLAG_IMMUTABLE is required for PendingIntents by recent Android releases.
        val tap = PendingIntent.getActivity(context, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)

        NotificationHelper.showNotification(context, "5G area", "A registered point is in 5G", tap)

        val manager = context.getSystemService(NotificationManager::class.java)
        // single() fails if the helper posted anything other than exactly one notification.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("5G area", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("A registered point is in 5G", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("channel_1", posted.channelId)
        assertEquals("com.au.aeonch", posted.group)
        assertEquals(tap, posted.contentIntent)
        // Masking the flags with FLAG_AUTO_CANCEL leaves a nonzero value only when that bit is
        // set, which makes a tap dismiss the notification.
        assertNotEquals(0, posted.flags and Notification.FLAG_AUTO_CANCEL)
    }
}
