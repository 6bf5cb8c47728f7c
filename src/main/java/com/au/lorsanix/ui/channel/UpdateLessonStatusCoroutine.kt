/*
 * Sets a channel item's lesson status from how far the player got and saves it to the viewing
 * history, posting a LessonStatusEvent only when the status rises. When a timestamp is given, it
 * also posts a ShortMotionBreakEvent built from the fragment's view model and the item.
 */
package com.au.lorsanix.ui.channel

import app.analytics.EventBus
import app.analytics.LessonStatusEvent
import app.analytics.ShortMotionBreakEvent
import com.au.lorsanix.model.MovieMetaInfo
import app.content.model.Content2
import app.repository.SettingRepository
import java.util.Date

/**
 * Update lesson status, after calculating status.
 */

suspend fun updateLessonStatus(
    fragment: ChannelItemFragment,
    channelItem: Content2,
    timestamp: Date?,
    posStart: Long?,
    posEnd: Long?
) {

    // Integer division by 1000 truncates, so a position of 2999 becomes 2 and still counts as
    // under 3.
    var duration = (fragment.pritatiaPlayer?.duration ?: 0L)/1000
    var position = (fragment.pritatiaPlayer?.position ?: 0L)/1000
    var percent = position/duration.toDouble()
    // Below 3 gives 0; otherwise under 90 percent gives 1, else 2, e.g. 500 of 600 gives 0.83 and
    // status 1.
    var newLessonStatus = if(position < 3){
        0
    } else{
        if(percent < 0.9) {
            1 // percent < 0.9 -> 1
        }else{
            2
        }
    }
    val oldLessonStatus = SettingRepository().getViewingHistory()?.history?.get(channelItem.item.contentId)?.lessonStatus ?: 0
    if(oldLessonStatus < newLessonStatus) {
        EventBus.getInstance().post(LessonStatusEvent(
            channelId = fragment.contentInfo?.channelId?.toString() ?: "",
            level = newLessonStatus
        ))
    }
    // Writes the newly computed status even when it is below the stored one.
    SettingRepository().setViewingHistory(channelItem.item.contentId, SettingRepository.ViewingSource.CHANNEL, newLessonStatus)

    timestamp?.let {
        EventBus.getInstance().post(
            ShortMotionBreakEvent(
                fragment.viewModel.typeName(),
                fragment.viewModel.channelId,
                fragment.viewModel.channelPosition,
                it,
                fragment.tickTime,
                timestamp,
                posStart?.toInt(),
                if(oldLessonStatus < newLessonStatus) newLessonStatus else oldLessonStatus,
                MovieMetaInfo(channelItem, MovieMetaInfo.ChannelInfo(fragment.contentInfo?.channelId, fragment.contentInfo?.leadTateFlg, fragment.contentInfo?.gunosyData))
            )
        )
    }
}
