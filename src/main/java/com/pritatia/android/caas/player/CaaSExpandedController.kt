/*
 * Shows the Cast framework's expanded playback screen, with the background image fitted inside its
 * view and a Cast route button in the toolbar menu.
 */
package com.pritatia.android.caas.player

import android.os.Bundle
import android.view.Menu
import android.widget.ImageView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
import com.au.aeonch.R

open class CaaSExpandedController : ExpandedControllerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ivBackgroundImage = findViewById<ImageView>(R.id.background_image_view)
        // Show the whole background image, centered in the view.
        ivBackgroundImage.scaleType = ImageView.ScaleType.FIT_CENTER
    }

    /**
     * Inflates the expanded_controller menu and binds its media_route_menu_item to Cast device
     * selection. Returning true makes the menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.expanded_controller, menu)
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item)
        return true
    }
}
