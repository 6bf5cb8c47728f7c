package com.au.lorsanix.ui.channel

import android.view.View

/** A control of a channel screen and the focus group it belongs to (2: the header row). */
data class FocusItem(val view: View, val group: Int)
