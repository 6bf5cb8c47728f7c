/*
 * Builds a screen_view_info event for a position given by a vertical and an optional horizontal
 * order, and adds optional movie meta info to both the event and the log. Both members are
 * getters, so each read builds a fresh bundle and log from the constructor values.
 */
package app.analytics

import android.os.Bundle
import com.au.lorsanix.api.model.Logging
import com.au.lorsanix.model.MovieMetaInfo

class ScreenViewInfoEvent(
    private val tateOrder: Int,
    private val metaInfo: MovieMetaInfo?,
    private val yokoOrder: Int?,
    private val screenName: String,
) : AnalyticsEvent2() {

    /**
     * Fixed for every instance; no constructor argument changes it.
     */
    private val infoDetail: String = "エラー｜通信"

    override val event: AnalyticsEvent
        get() {
            val channelIndex = yokoOrder
            val programIndex = tateOrder

            val bundle = Bundle().apply {
                putParamString("screen_name", screenName)
                putParamString("info_detail", infoDetail)
                // A missing horizontal order is sent as "notset"; for example, a yokoOrder of 3 is
                // sent as "3".
                putParamString("yoko_order", channelIndex?.toString() ?: "notset")
                putParamString("tate_order", programIndex.toString())
            }
            // Meta info, when present, adds its own parameters to the event bundle
            return AnalyticsEvent.NamedEvent(
                "screen_view_info",
                metaInfo?.toBundle(bundle) ?: bundle
            )
        }

    override val log: Logging.Log
        get() {
            // The content and channel fields are read back by key from the bundle that the meta
            // info returns; with no meta info, all four stay null.
            val bundle = metaInfo?.toBundle(null)
            val programId = bundle?.getString("content_id")
            val programName = bundle?.getString("content_name")
            val channelId = bundle?.getString("channel_id")
            val channelName = bundle?.getString("channel_name")
            return Logging.Log(
                playContentId = programId,
                playContentName = programName,
                playChannelId = channelId,
                playChannelName = channelName,
                operationScreenName = screenName,
                operationName = "screen_view_info"
            )
        }
}
