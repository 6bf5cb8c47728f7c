package com.au.lorsanix.ui

import androidx.lifecycle.lifecycleScope
import app.home.actions.FilterClickAction
import adapter.TagSampleAdapter
import app.analytics.EventBus
import app.analytics.HomeButtonTapEvent
import kotlinx.coroutines.launch

class TagClickHandler(private val activity: HomeActivity) : (TagSampleAdapter.Tag) -> Unit {
    override fun invoke(filter: TagSampleAdapter.Tag) {
        // The tap event is posted right away, without waiting for the filter coroutine to finish.
        activity.lifecycleScope.launch(block = FilterClickAction(activity, filter))
        EventBus.getInstance().post(HomeButtonTapEvent(null, filter.name))
    }
}
