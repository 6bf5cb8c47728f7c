/*
 * Reports subscription status under one key for both the event and the item; a null flag reports
 * is_member, and only false reports is_not_member.
 */
package app.analytics

class SubscriptionStatusTracker(
    isMember: Boolean?
) : AnalyticsEvent2() {
    override val event = AnalyticsEvent.StatusEventParam("subscription_status", if (isMember == false) "is_not_member" else "is_member")
    val item = ContentItem.ButtonStatusParam("subscription_status", if (isMember != false) "is_member" else "is_not_member")
}
