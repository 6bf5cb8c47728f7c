/*
 * Shows SpeedSettingDialog in a bare AppCompatActivity and checks that it lists the given menu
 * items and passes picks and dismissal to the handlers set on it. show() attaches the dialog,
 * drains the main looper and lays out its RecyclerView at a fixed size so that view holders exist.
 * Both tests set items and handlers before calling show().
 */
package app.speedsetting

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.player.menu.MenuItem
import com.au.aeonch.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpeedSettingDialogTest {

    /**
     * One title row and two speed rows; only normal starts selected.
     */
    private val title = MenuItem.TitleItem("Speed", selected = false, hasDivider = true)
    private val normal = MenuItem.SpeedItem(1f, "1x", selected = true, hasDivider = false)
    private val fast = MenuItem.SpeedItem(2f, "2x", selected = false, hasDivider = false)

    private fun show(dialog: SpeedSettingDialog): RecyclerView {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // Set before setup() creates the activity, since the theme must be in place before any
        // view inflates.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        dialog.show(activity.supportFragmentManager, null)
        // Runs the show transaction now so requireView() below finds a view.
        activity.supportFragmentManager.executePendingTransactions()
        // Lets posted main-thread work finish before the list is read.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog.requireView().findViewById<RecyclerView>(R.id.rv_content).apply {
            // Measuring at 800 by 1200 and laying out makes the RecyclerView bind view holders,
            // which findViewHolderForAdapterPosition needs.
            measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
            layout(0, 0, 800, 1200)
        }
    }

    @Test
    fun listsTheItemsAndReportsThePickedSpeed() {
        val picked = mutableListOf<MenuItem>()
        val dialog = SpeedSettingDialog().apply {
            items = listOf(title, normal, fast)
            itemSelectedHandler = { picked.add(it) }
        }
        val list = show(dialog)

        assertEquals(3, list.adapter!!.itemCount)
        // Position 2 is the third item, fast, given the order title, normal, fast.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        // Only the clicked item reaches the handler, and only once.
        assertEquals(listOf<MenuItem>(fast), picked)
    }

    @Test
    fun dismissingReportsTheDialogToTheDismissHandler() {
        var dismissed: DialogFragment? = null
        val dialog = SpeedSettingDialog().apply {
            items = listOf(title, normal)
            dismissHandler = { dismissed = it }
        }
        show(dialog)

        dialog.dismiss()
        // Dismissal runs through posted work, so the looper runs before the check.
        shadowOf(Looper.getMainLooper()).idle()

        // assertSame requires the handler to get this very dialog instance.
        assertSame(dialog, dismissed)
    }
}
