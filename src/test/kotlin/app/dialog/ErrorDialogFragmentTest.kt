/*
 * Shows ErrorDialogFragment over a fresh activity and checks that the message appears and that the
 * dialog cannot be cancelled. It then checks that OK removes the dialog and finishes the activity
 * behind it.
 */
package app.dialog

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorDialogFragmentTest {

    @Test
    fun okClosesTheDialogAndTheScreenBehindIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = ErrorDialogFragment().apply { messageText = "通信エラーが発生しました" }
        dialog.show(activity.supportFragmentManager, "error")
        // Idling the main looper runs the pending fragment transaction, so the dialog's views
        // exist before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("通信エラーが発生しました", dialog.messageView.text.toString())
        assertFalse(dialog.isCancelable)

        dialog.okButton.performClick()
        // The dismissal also goes through the main looper, so it is idled again before checking.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(dialog.isAdded)
        assertTrue(activity.isFinishing)
    }
}
