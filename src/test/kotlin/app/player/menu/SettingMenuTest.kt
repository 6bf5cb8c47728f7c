/*
 * Tests SettingFragment and SettingChoiceFragment, each hosted in a themed activity.
 * SettingFragment shows a row only for the values passed in its arguments, and reports row clicks
 * through onItemSelected and back through onDismiss. MenuItemMapper turns media source items into
 * menu rows. SettingChoiceFragment lists those rows, hands row clicks to its adapter's onItemClick
 * and runs emptyAction on back.
 */
package app.player.menu

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.player.model.MediaSourceItem
import com.au.aeonch.R
import com.pritatia.android.paas.player.common.MediaSourceType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingMenuTest {

    private fun host(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup creates the activity, so the fragment layouts inflate with
        // the app theme.
        controller.get().setTheme(R.style.AppTheme)
        return controller.setup().get()
    }

    @Test
    fun settingPanelShowsOnlyPassedRowsAndReportsClicks() {
        val activity = host()
        val fragment = SettingFragment().apply {
            arguments = Bundle().apply {
                // key_media_source fills the version row. No quality value is passed, so the
                // quality row stays hidden.
                putString("key_media_source", "Dubbed")
                putString("key_speed", "1x")
            }
        }
        val selected = mutableListOf<SettingFragment.SettingItem>()
        var dismissed = false
        fragment.onItemSelected = { selected.add(it) }
        fragment.onDismiss = { dismissed = true }
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val view = fragment.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_version_container).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_quality_container).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.cl_setting_container).visibility)

        view.findViewById<View>(R.id.ll_version_container).performClick()
        view.findViewById<View>(R.id.ll_speed_container).performClick()
        // Back reports no item; it only triggers onDismiss.
        view.findViewById<View>(R.id.iv_back).performClick()
        assertEquals(listOf(SettingFragment.SettingItem.MEDIA_SOURCE, SettingFragment.SettingItem.SPEED), selected)
        assertTrue(dismissed)
    }

    @Test
    fun choicePanelListsMappedSourcesAndBackRunsEmptyAction() {
        val activity = host()
        val mapper = MenuItemMapper(null)
        val items = mapper.buildMediaSourceItems(activity, listOf(
            MediaSourceItem(MediaSourceType.SUBTITLE, false),
            MediaSourceItem(MediaSourceType.DUBBED, true),
            MediaSourceItem(MediaSourceType.UNKNOWN, false),
        ))
        // UNKNOWN is dropped, so the last shown row has no divider.
        assertEquals(listOf("Subtitled", "Dubbed"), items.map { it.title })
        // Every row except the last carries a divider, so two rows give [true, false].
        assertEquals(listOf(true, false), items.map { it.hasDivider })

        var backs = 0
        val clicked = mutableListOf<MenuItem>()
        val fragment = SettingChoiceFragment().apply {
            arguments = Bundle().apply {
                putString("key_title", "Version")
                // The mapped rows travel in the arguments as a parcelable list.
                putParcelableArrayList("key_setting_item", items)
            }
            // The callbacks are set before the fragment is added, so they are in place when its
            // view is created.
            adapter.onItemClick = { clicked.add(it) }
            emptyAction = { backs++ }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_setting_choices)
        // The RecyclerView creates its rows only after a measure and layout pass, so an exact 400
        // by 800 size is forced to get both rows as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 800)
        assertEquals(2, list.childCount)
        // Child 1 is the second row, Dubbed, so the item handed over must be items[1].
        list.getChildAt(1).performClick()
        assertEquals(listOf(items[1]), clicked)

        fragment.requireView().findViewById<View>(R.id.iv_back).performClick()
        assertEquals(1, backs)
    }
}
