package app.analytics

/** Posted when the campaign page checks the login; the campaign id may be null. */
class CampaignEvent(val campaignId: Int?)
