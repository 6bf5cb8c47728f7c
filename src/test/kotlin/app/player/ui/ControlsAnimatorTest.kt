/*
 * Wires TitleAnimator and ControlsAnimator to one event bus over a root that holds the three title
 * views. It then posts overlay events on the bus. Title updates must change the text and put each
 * updated view into activeViews once. A hide event must leave every title invisible.
 */
package app.player.ui

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.panel.event.OverlayEvent
import app.ui.overlay.TitleAnimator
import com.au.aeonch.R
import com.pritatia.android.paas.internal.stb.util.component.EventBusFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ControlsAnimatorTest {

    @Test
    fun overlayEventsOnTheBusUpdateAndHideTheTitles() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val root = FrameLayout(activity)
        // The three ids go to TextViews that are added to root, all invisible, before
        // TitleAnimator is created with that root.
        for (id in listOf(R.id.tv_main_title, R.id.tv_subTitle_channel, R.id.tv_subtitle_time)) {
            root.addView(TextView(activity).apply { this.id = id; visibility = View.INVISIBLE })
        }
        // Both animators take this one bus, so events posted to it reach both.
        val bus = EventBusFactory.getInstance(activity)
        val titles = TitleAnimator(root, bus)
        // ControlsAnimator gets titles as its uiView. Nothing else in the test keeps a reference
        // to the ControlsAnimator.
        ControlsAnimator(root, bus).uiView = titles

        bus.postEvent(OverlayEvent::class.java, OverlayEvent.UpdateMainTitle("News"))
        bus.postEvent(OverlayEvent::class.java, OverlayEvent.UpdateSubTitleTime("10:00"))
        // The second time update replaces the text of the first.
        bus.postEvent(OverlayEvent::class.java, OverlayEvent.UpdateSubTitleTime("10:05"))
        assertEquals("News", titles.mainTitle.text.toString())
        assertEquals("10:05", titles.subTitleTime.text.toString())
        // The time subtitle joins the animated titles once, however often it is updated.
        assertEquals(listOf<View>(titles.mainTitle, titles.subTitleTime), titles.activeViews)

        bus.postEvent(OverlayEvent::class.java, OverlayEvent.HideOverlayPanel(false))
        assertTrue(titles.activeViews.all { it.visibility == View.INVISIBLE })
        // The channel subtitle got no update, so it is not in activeViews, yet it is still
        // invisible after the hide.
        assertEquals(View.INVISIBLE, titles.subTitleChannel.visibility)
    }
}
