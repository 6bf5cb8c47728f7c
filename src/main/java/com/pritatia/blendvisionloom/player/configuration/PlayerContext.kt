/*
 * Bundles what the player needs from its host: an activity, lifecycle and view-model store owners,
 * a container view, menu bar items and optional configuration. The secondary constructors derive
 * the owners from a fragment, an activity or a BVLViewContainer, and default the bar to a single
 * SETTING item.
 */
package com.pritatia.blendvisionloom.player.configuration

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.pritatia.blendvisionloom.view.BVLViewContainer

data class PlayerContext(
    val activity: FragmentActivity,
    val lifeCycleOwner: LifecycleOwner,
    val viewModelOwner: ViewModelStoreOwner,
    val container: ViewGroup,
    val barItems: List<MenuBarItem>,
    val configuration: Configuration? = null
) {

    /**
     * requireActivity throws if the fragment is not attached, and viewLifecycleOwner throws if it
     * has no view, so build this while the fragment's view exists.
     */
    constructor(
        fragment: Fragment,
        container: ViewGroup,
        barItems: List<MenuBarItem> = listOf(MenuBarItem.SETTING),
        configuration: Configuration? = null
    ) : this(
        activity = fragment.requireActivity(),
        lifeCycleOwner = fragment.viewLifecycleOwner,
        viewModelOwner = fragment,
        container = container,
        barItems = barItems,
        configuration = configuration
    )

    constructor(
        activity: FragmentActivity,
        container: ViewGroup,
        barItems: List<MenuBarItem> = listOf(MenuBarItem.SETTING),
        configuration: Configuration? = null
    ) : this(
        activity = activity,
        lifeCycleOwner = activity,
        viewModelOwner = activity,
        container = container,
        barItems = barItems,
        configuration = configuration
    )

    /**
     * The BVLViewContainer serves at once as container, lifecycle owner and view-model store
     * owner, so it must be all three types.
     */
    constructor(
        activity: FragmentActivity,
        container: BVLViewContainer,
        barItems: List<MenuBarItem> = listOf(MenuBarItem.SETTING),
        configuration: Configuration? = null
    ) : this(
        activity = activity,
        lifeCycleOwner = container,
        viewModelOwner = container,
        container = container,
        barItems = barItems,
        configuration = configuration
    )
}
