/*
 * Posts a campaign event, asks the activity to run its login check, and either loads the campaign
 * URL built from the boolean result or shows a not-found dialog.
 */
package app.dialog2

import app.analytics.CampaignEvent
import app.analytics.EventBus
import com.au.lorsanix.campaign.CampaignWebActivity

class LoginRequestCoroutine(private val activity: CampaignWebActivity) {
    fun run() {
        // The campaign id is null when the activity has no campaign item, and the event is still
        // posted.
        EventBus.getInstance().post(CampaignEvent(activity.campaignItem?.campaign_id))
        activity.launchWithViewModelScope { onLoginResponse(it) }
    }

    private fun onLoginResponse(isLoggedIn: Boolean) {
        val url = activity.prepareCampaignUrl(isLoggedIn)

        // A null URL from prepareCampaignUrl means nothing can be loaded.
        if (url == null) {
            activity.showNotFoundDialog()
        } else {
            activity.binding.webView.loadUrl(url)
        }
    }
}
