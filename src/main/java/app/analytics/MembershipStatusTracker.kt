/*
 * Reports membership status as an event and a matching item; null counts as member, and only false
 * counts as not member.
 */
package app.analytics

class MembershipStatusTracker(
    isMember: Boolean?
) : AnalyticsEvent2() {
    override val event = AnalyticsEvent.StatusEventParam("data_max_status", if (isMember == false) "is_not_member" else "is_member")
    val item = ContentItem.ButtonStatusParam("data_max_status", if (isMember != false) "is_member" else "is_not_member")
}
