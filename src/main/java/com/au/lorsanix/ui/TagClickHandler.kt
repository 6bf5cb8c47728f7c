/*
 * Handles a filter tag tap by launching FilterClickAction in the activity's lifecycleScope and
 * posting a button-tap event named after the tag. The event is posted at once, without waiting for
 * the action to finish.
 */
package com.au.lorsanix.ui

import androidx.lifecycle.lifecycleScope
import app.home.actions.FilterClickAction
import app.home.list.FilterTagAdapter
import app.analytics.EventBus
import app.analytics.HomeButtonTapEvent
import kotlinx.coroutines.launch

class TagClickHandler(private val activity: HomeActivity) : (FilterTagAdapter.FilterTag) -> Unit {
    override fun invoke(filter: FilterTagAdapter.FilterTag) {
        activity.lifecycleScope.launch { FilterClickAction(activity, filter).run() }
        EventBus.getInstance().post(HomeButtonTapEvent(null, filter.name))
    }
}
