/*
 * Builds RowSearchTitleIcon directly with a themed context and an attribute set whose rowTitle is
 * a fixed opening text, then checks how title, value and closing quote combine and hide. getText
 * returns only the title, while getAllTitleWithValue joins title, value and closing quote.
 */
package com.au.lorsanix.ui.commonview

import android.app.Application
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import com.au.aeonch.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RowSearchTitleIconTest {

    private fun row(): RowSearchTitleIcon {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        // The title ends with an opening quote mark, which the view closes after the value.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.rowTitle, "検索ワード「").build()
        return RowSearchTitleIcon(context, attrs)
    }

    @Test
    fun titleFromTheLayoutIsFollowedByTheValueAndTheClosingQuote() {
        val row = row()
        row.setValue("5G")
        assertEquals("検索ワード「", row.getText().toString())
        assertEquals("検索ワード「5G」", row.getAllTitleWithValue().toString())
    }

    @Test
    fun hidingTheQuotesHidesTheValueAndTheClosingQuote() {
        val row = row()
        // GONE rather than INVISIBLE, so both views also give up their space.
        row.setEnableQuotes(View.GONE)
        assertEquals(View.GONE, row.viewValue.visibility)
        assertEquals(View.GONE, row.viewQuoteEnd.visibility)
    }
}
