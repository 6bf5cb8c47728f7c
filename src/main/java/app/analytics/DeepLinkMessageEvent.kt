/*
 * Turns eight optional deep-link parameters into a deep_link_message analytics event and a content
 * item of the same name. Any null or empty input becomes the literal "notset", so neither output
 * carries a missing value. The event bundle holds all eight values plus route, while the item
 * keeps only five of them.
 */
package app.analytics

import android.os.Bundle

class DeepLinkMessageEvent(
    cmd: String?,
    skip_splash: String?,
    channel_id: String?,
    deeplink_contents_id: String?,
    campaign_id: String?,
    tag: String?,
    tracking: String?,
    course_id: String?
) : AnalyticsEvent2() {

    override val event: AnalyticsEvent.NamedEvent
    /**
     * Set only in init and exposed through item.
     */
    private val deepLink: ContentItem.EventItemData

    /**
     * Built once, so event and item return the same instances on every read.
     */
    init {
        val default = "notset"

        // isNullOrEmpty covers both null and "", so either gives "notset", while " " is kept
        // because it is not empty.
        val cmd_v = if (cmd.isNullOrEmpty()) default else cmd
        val skip_splash_v = if (skip_splash.isNullOrEmpty()) default else skip_splash
        val channel_id_v = if (channel_id.isNullOrEmpty()) default else channel_id
        val deeplink_contents_id_v = if (deeplink_contents_id.isNullOrEmpty()) default else deeplink_contents_id
        val campaign_id_v = if (campaign_id.isNullOrEmpty()) default else campaign_id
        val tag_v = if (tag.isNullOrEmpty()) default else tag
        val tracking_v = if (tracking.isNullOrEmpty()) default else tracking
        val course_id_v = if (course_id.isNullOrEmpty()) default else course_id

        val bundle = Bundle()
        bundle.putParamString("cmd", cmd_v)
        // The route is not passed in and is always reported as unset
        bundle.putParamString("route", default)
        bundle.putParamString("skip_splash", skip_splash_v)
        bundle.putParamString("channel_id", channel_id_v)
        bundle.putParamString("deeplink_contents_id", deeplink_contents_id_v)
        bundle.putParamString("campaign_id", campaign_id_v)
        bundle.putParamString("tag", tag_v)
        bundle.putParamString("tracking", tracking_v)
        bundle.putParamString("course_id", course_id_v)
        event = AnalyticsEvent.NamedEvent("deep_link_message", bundle)

        // channel_id, campaign_id and tag go only into the bundle, and deeplink_contents_id is
        // logged here under the key content_id.
        val event_log = mapOf<String, Any?>(
            "cmd" to cmd_v,
            "course_id" to course_id_v,
            "content_id" to deeplink_contents_id_v,
            "skip_splash" to skip_splash_v,
            "tracking" to tracking_v,
        )
        deepLink = ContentItem.EventItemData("deep_link_message", event_log)
    }

    /**
     * Returns the deepLink built in init.
     */
    val item: ContentItem get() {
        return deepLink
    }
}
