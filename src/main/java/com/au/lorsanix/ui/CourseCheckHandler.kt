/*
 * Keeps the activity's checkedIds in step with which curriculum rows are expanded, then posts a
 * button-tap event labelled with the curriculum name and whether the row was opened or closed.
 */
package com.au.lorsanix.ui

import app.analytics.EventBus
import app.analytics.HomeButtonTapEvent

class CourseCheckHandler(private val activity: HomeActivity) : (Int, String?, Boolean) -> Unit {
    override fun invoke(curriculumId: Int, curriculumName: String?, isExpanded: Boolean) {
        with(activity) {
            if (isExpanded) {
                // The contains check keeps each id in the list at most once, so the single remove
                // on collapse is enough to clear it.
                if (!checkedIds.contains(curriculumId)) checkedIds.add(curriculumId)
            } else {
                checkedIds.remove(curriculumId)
            }
        }
        EventBus.getInstance().post(HomeButtonTapEvent(curriculumName, if (isExpanded) "開く" else "閉じる"))
    }
}
