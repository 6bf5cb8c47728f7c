/*
 * Binds FilterTagAdapter's two rows, the title row and the row hosting the inner tag list, and
 * checks what they show. It also checks that tapping a tag hands that tag to the callback given to
 * the constructor. A second test checks that an empty title hides the title text.
 */
package app.home.list

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import com.au.aeonch.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FilterTagAdapterTest {

    /**
     * The app theme is applied so that the themed attributes in the row layouts resolve when they
     * are inflated.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun theTagRowShowsTheTagsAndReportsTheTappedOne() {
        val tapped = ArrayList<FilterTagAdapter.FilterTag>()
        val section = FilterTagAdapter { tapped.add(it) }
        section.title = "タグ"
        // adapter is the inner tag list. The test fills its tags directly and expects the list row
        // to host this very instance.
        val tags = section.adapter!!
        tags.tags = listOf(FilterTagAdapter.FilterTag("初級", false), FilterTagAdapter.FilterTag("中級", true))

        val parent = FrameLayout(context)
        // Row 0 is the title row, row 1 the horizontal list that hosts the tag adapter.
        val title = section.onCreateViewHolder(parent, section.getItemViewType(0))
        section.onBindViewHolder(title, 0)
        assertEquals("タグ", title.itemView.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(View.VISIBLE, title.itemView.findViewById<View>(R.id.filter).visibility)

        val list = section.onCreateViewHolder(parent, section.getItemViewType(1))
        section.onBindViewHolder(list, 1)
        val recyclerView = list.itemView.findViewById<RecyclerView>(R.id.recyclerView)
        assertSame(tags, recyclerView.adapter)
        assertEquals(2, tags.itemCount)

        // Row 1 is the second tag, whose selected flag is true, so its TextView must report
        // isSelected.
        val row = tags.onCreateViewHolder(recyclerView, tags.getItemViewType(1))
        tags.onBindViewHolder(row, 1)
        val text = row.itemView as TextView
        assertEquals("中級", text.text.toString())
        assertTrue(text.isSelected)

        text.performClick()
        // The callback receives the tapped tag with its selected flag unchanged, and the tag is
        // compared by value.
        assertEquals(listOf(FilterTagAdapter.FilterTag("中級", true)), tapped)
    }

    @Test
    fun anEmptyTitleHidesTheTitleText() {
        val section = FilterTagAdapter { }
        section.title = ""
        val title = section.onCreateViewHolder(FrameLayout(context), section.getItemViewType(0))
        section.onBindViewHolder(title, 0)
        // GONE rather than INVISIBLE, so an empty title takes up no space.
        assertEquals(View.GONE, title.itemView.findViewById<TextView>(R.id.title).visibility)
    }
}
