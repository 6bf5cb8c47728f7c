/*
 * Exercises the contact form against a local ApiStandIn server. fillAndSend builds FormActivity,
 * fills the name, both mail fields and the message, taps the step button twice, and then pumps the
 * main looper so the send and its reply can finish. The tests then read what the server received
 * in its forms list and what the screen shows: either the description text and the step button, or
 * the message of the latest dialog. Setting failWith before sending makes the server answer with
 * that status.
 */
package com.au.lorsanix.ui.mypage

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.au.aeonch.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.ApiStandIn
import java.time.Duration

/** The contact form's three outcomes, as the screen shows them. */
@RunWith(RobolectricTestRunner::class)
class FormActivityTest {
    /**
     * Each test instance starts a fresh server, and stop() releases it after each test.
     */
    private val server = ApiStandIn().start()

    @After
    fun stop() = server.stop()

    private fun fillAndSend(mail2: String = "a@example.com"): FormActivity {
        val form = Robolectric.buildActivity(FormActivity::class.java).setup().get()
        form.findViewById<TextView>(R.id.editName).text = "Aoi"
        form.findViewById<TextView>(R.id.editMail1).text = "a@example.com"
        form.findViewById<TextView>(R.id.editMail2).text = mail2
        form.findViewById<TextView>(R.id.editText).text = "How do I download a lesson?"
        form.findViewById<View>(R.id.stepForward).performClick()
        form.findViewById<View>(R.id.stepForward).performClick()
        // Fifty rounds of 100 ms of looper time give about five seconds of simulated time, and the
        // short real sleeps let work on other threads post its result back to the main looper.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return form
    }

    /**
     * This returns null when no dialog has been shown, so a test that expects a message fails on
     * the comparison instead of throwing.
     */
    private fun alert() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun aSendReachesTheServerAndShowsTheCompletionStep() {
        val form = fillAndSend()
        assertEquals("How do I download a lesson?", server.forms.single().get("content").asString)
        assertEquals("お問い合わせを受け付けました。", form.findViewById<TextView>(R.id.description).text.toString())
        assertEquals(View.GONE, form.findViewById<View>(R.id.stepForward).visibility)
    }

    @Test
    fun mailsThatDifferShowTheFormsMessageAndSendNothing() {
        fillAndSend(mail2 = "b@example.com")
        assertEquals("メールアドレスが一致しません", alert())
        // The mismatched mails must be caught before any request reaches the server.
        assertTrue(server.forms.isEmpty())
    }

    @Test
    fun aServerErrorShowsTheError() {
        server.failWith = 500
        val form = fillAndSend()
        assertEquals("お問い合わせの送信に失敗しました", alert())
        // After a failure the step button stays visible, whereas on success it is gone.
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.stepForward).visibility)
    }
}
