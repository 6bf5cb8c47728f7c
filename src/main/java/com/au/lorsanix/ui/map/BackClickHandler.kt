/*
 * Acts as a click callback that clears the current map state and then reopens the register panel.
 */
package com.au.lorsanix.ui.map

import android.widget.ImageView
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Deferred
import app.map.handlers.openRegisterPanelCoroutine

class BackClickHandler(
    future: Deferred<List<Int>>,
    private val activity: MapActivity
) : (ImageView) -> Unit {
    private val future: Deferred<List<Int>> = future

    override fun invoke(it: ImageView) {
        future.cancel(null)
        activity.webAppInterface.cancelAppMarkerWithMain()
        activity.resetView()
        // The coroutine runs in the activity's lifecycle scope and receives the same future that
        // was cancelled above.
        activity.lifecycle.coroutineScope.launch{
            openRegisterPanelCoroutine(future)
        }
    }
}
