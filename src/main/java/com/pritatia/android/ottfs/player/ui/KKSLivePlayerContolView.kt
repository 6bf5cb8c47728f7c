/*
 * Live variant of the player controls: keeps the shared layout and click wiring but hides the seek
 * buttons and the time info row.
 */
package com.pritatia.android.ottfs.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import com.au.aeonch.R

class KKSLivePlayerContolView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : KKSPlayerControlView(context, attrs, defStyleAttr) {
    /**
     * Runs after the superclass init, so these views are already inflated.
     */
    init {
        findViewById<ImageButton>(R.id.btn_fast_foward).visibility = View.GONE
        findViewById<ImageButton>(R.id.btn_rewind).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_time_info).visibility = View.GONE
    }
}
