package com.au.lorsanix.ui.channel

import android.view.View

/** A view of the main screen's category strip and the menu it belongs to (MainFragment.MENU_CATEGORY). */
data class CategoryItem(val view: View, val menu: Int)
