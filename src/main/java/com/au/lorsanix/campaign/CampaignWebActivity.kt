package com.au.lorsanix.campaign

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import app.base.BaseActivity
import app.base.GuideConstants
import app.concurrent.CoroutineDelay
import app.analytics.CampaignScreenView
import app.analytics.EventBus
import app.analytics.LotteryResultEvent
import app.analytics.OutsideButtonTapEvent
import app.analytics.PageScreenView
import app.config.UrlConstants
import app.confirmmode.DateTimeUtils
import app.confirmmode.InAppReview
import app.dialog2.LoginRequestCoroutine
import app.login.LolaLoginHelper
import app.repository.DataRepository
import app.repository.SettingRepository
import app.ui.binding.CampaignWebBinding

import util.HostMatcher
import com.google.gson.Gson
import com.au.aeonch.R
import com.au.lorsanix.api.model.Campaign
import com.au.lorsanix.ui.channel.MainActivity

import kotlinx.coroutines.launch

class CampaignWebActivity : BaseActivity() {
    lateinit var binding: CampaignWebBinding
    /**
     * Main-thread handler used only to post and cancel hideRunnable.
     */
    val handler = Handler(Looper.getMainLooper())
    // 2: external page, 3: campaign page
    var mode = 1
    /**
     * Entry from the stored campaign list whose campaign_id matches the requested id; null when
     * none matches, and prepareCampaignUrl then returns null.
     */
    var campaignItem: Campaign.Item? = null
    /**
     * Touches binding, so it must not run before onCreate; it is posted 3 seconds after a review=1
     * /review link and cancelled in onPause.
     */
    val hideRunnable = Runnable { binding.progressBar.visibility = View.GONE }

    companion object {
        const val defaultRequestCode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CampaignWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both start hidden; the WebView is shown only once a URL is known.
        binding.progressBar.visibility = View.GONE
        binding.webView.visibility = View.GONE
        // A throwing login lookup counts as logged out, which becomes X-LOGIN-STATE=0 in the
        // cookies.
        val loggedIn = try {
            LolaLoginHelper.getInstance().refreshLoggedState()
        } catch (e: Exception) {
            false
        }

        // -1 means no id was passed, and the id is then looked up in the URL's query.
        var campaignId = intent.getIntExtra("CAMPAIGN_ID", -1)
        var externalUrl = intent.getStringExtra("CAMPAIGN_EXTERNAL_URL")
        val title = intent.getStringExtra("TITLE")

        val uri = if (externalUrl != null) Uri.parse(externalUrl) else null
        mode = if (externalUrl == null) {
            3
        } else if (uri!!.scheme != "aeonch-app") {
            2
        } else {
            3
        }
        if (campaignId == -1) {
            // Mode 3 reads campaign-id and mode 2 reads lorsanix-campaign-id; a missing or
            // non-numeric value throws and is swallowed, leaving -1, which matches no campaign.
            try {
                campaignId = uri?.getQueryParameter(
                    if (mode == 3) "campaign-id" else "lorsanix-campaign-id"
                )?.toInt()!!
            } catch (_: Exception) {}
        }

        // A missing preference leaves campaigns null, so the find yields null.
        val campaignJson = DataRepository().prefs.getString("KEY_CAMPAIGN", null)
        val campaigns =
            campaignJson?.let { Gson().fromJson(it, Campaign::class.java) as Campaign? }
        campaignItem = campaigns.orEmpty().find { it.campaign_id == campaignId }
        // Called in every mode, so cookies are set even when the intent URL is kept.
        val url = prepareCampaignUrl(loggedIn)
        // Mode 2 keeps the intent URL; mode 3 loads the campaign URL, which is null when no period
        // or lottery is current.
        if (mode != 2)
            externalUrl = url
        // Only mode 3 can reach here with null, since mode 2 keeps a non-null URL. The dialog then
        // finishes the activity, and return skips the rest of setup, including the screen view.
        if (externalUrl == null) {
            if (mode == 3)
                showNotFoundDialog()
            return
        }
        val host =
            Uri.parse(externalUrl).host.orEmpty()
        binding.webView.isVisible = true
        // A host matches when HostMatcher accepts it for any stored domain; with no stored list
        // nothing matches and the page opens outside.
        val domainList = DataRepository().getDomain()?.list.orEmpty()
        val hostMatched = domainList.any { base -> HostMatcher.matchesDomain(host, base) }
        if (hostMatched) {
            binding.webView.run {
                settings.run {
                    javaScriptEnabled = true
                    defaultTextEncodingName = "utf-8"
                    domStorageEnabled = true
                    // Lets window.open reach CampaignChromeClient.onCreateWindow.
                    setSupportMultipleWindows(true)
                    // Appends a fixed marker to the WebView's default user agent.
                    userAgentString = "$userAgentString 5GCH/1.0.5"
                }
                // The client gets the starting URL so it can tell a failed main page from failed
                // sub-requests.
                webViewClient = ActivityWebViewClient(this@CampaignWebActivity, externalUrl)
                webChromeClient = CampaignChromeClient(this@CampaignWebActivity)
            }
            binding.webView.loadUrl(externalUrl)
        } else {
            CoroutineDelay.openExternal(this, externalUrl, false)
        }
        bindNavigation(binding.navi, 5)

        // External pages are logged by title, falling back to "WebView"; campaign pages are logged
        // by campaign id, which may be null.
        EventBus.getInstance().sendScreenView(
            if (mode == 2) PageScreenView(
                title ?: "WebView"
            ) else CampaignScreenView(campaignItem?.campaign_id)
        )
    }

    override fun onPause() {
        super.onPause()
        // Drops a pending progress-bar hide; it is not posted again on resume.
        handler.removeCallbacks(hideRunnable)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun prepareCampaignUrl(loggedIn: Boolean): String? {
        val campaignUrl = campaignItem?.campaign_url
        val periods = campaignItem?.campaign_period.orEmpty()
        // When several periods are current, the last in list order wins; the lottery is chosen the
        // same way, but only within that period.
        val period = periods.lastOrNull {
            DateTimeUtils.isWithinPeriod(it.start_date, it.end_date, false)
        }
        val lotteryPeriods = period?.lottery_period.orEmpty()
        val lottery = lotteryPeriods.lastOrNull {
            DateTimeUtils.isWithinPeriod(it.lottery_period_start, it.lottery_period_end, false)
        }

        return if (campaignUrl != null && campaignUrl.isNotEmpty() && period != null && lottery != null) {
            val campaignStatus = SettingRepository().getCampaignStatus()
            // Status is keyed by campaign id, or by -1 when there is no campaign item.
            val status = campaignStatus.campaign[campaignItem?.campaign_id ?: -1]
            // Saved mission progress carries over only when both the period and lottery ids match.
            // Example: stored period 7, lottery 2 against current period 7, lottery 3 gives count
            // 0 and date null.
            val reSetStatus = period.campaign_period_id == status?.campaignPeriodId && lottery.lottery_period_id == status?.campaignLotteryId

            val missionCount = if (reSetStatus) status?.missionCount ?: 0 else 0
            // A null date is written into the cookie as the text null.
            val missionDate =
                if (reSetStatus) status?.missionDate else null
            val cookieManager = CookieManager.getInstance()
            // Third-party cookies are allowed for this WebView only; the call reads binding, so
            // this method must run after onCreate inflates it.
            cookieManager.setAcceptThirdPartyCookies(binding.webView, true)
            cookieManager.setAcceptCookie(true)
            val trackId = SettingRepository().getTrackId()
            // Each cookie is scoped to campaignUrl and marked Secure, and all are set before
            // loadUrl in onCreate.
            cookieManager.setCookie(campaignUrl, "X-TRACK-ID=$trackId; Secure")
            cookieManager.setCookie(campaignUrl, "X-LOGIN-STATE=${if (loggedIn) 1 else 0}; Secure")
            cookieManager.setCookie(
                campaignUrl,
                "X-CAMPAIGN-ID=${campaignItem?.campaign_id ?: -1}; Secure"
            )
            cookieManager.setCookie(
                campaignUrl,
                "X-CAMPAIGN-PERIOD-ID=${period.campaign_period_id}; Secure"
            )
            cookieManager.setCookie(campaignUrl, "X-MISSION-COUNT=$missionCount; Secure")
            cookieManager.setCookie(campaignUrl, "X-MISSION-DATE=$missionDate; Secure")
            cookieManager.setCookie(
                campaignUrl,
                "X-API-KEY=${GuideConstants.API_KEY}; Secure"
            )
            campaignUrl
        } else {
            null
        }
    }

    /**
     * Non-cancelable, so OK is the only way out, and it finishes the activity.
     */
    fun showNotFoundDialog() {
        val text = getString(R.string.campaign_not_found)
        val listener = DialogInterface.OnClickListener { _, _ -> finish() }
        AlertDialog.Builder(this).apply {
            setCancelable(false)
            setTitle("")
            setMessage(text)
            setPositiveButton("OK", listener)
            setCancelable(false)
        }.create().show()
    }

    /**
     * Review listener whose callbacks do nothing, so the review outcome is ignored.
     */
    class EmptyActionCallback:InAppReview.ReviewListener{
        override fun onCompleted() {
        }

        override fun onFailed() {
        }
    }

    /**
     * url is the page first loaded, and the error handlers compare requests against it exactly.
     */
    class ActivityWebViewClient(
        val activity: CampaignWebActivity,
        val url: String?
    ) : WebViewClient() {
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // Only a failure of the starting URL itself swaps in the network error page; failed
            // sub-resources and later pages are left as they are.
            val requestUrl = request.url.toString()
            if (url == requestUrl && view != null) {
                view.loadUrl(UrlConstants.networkErrorUrl)
            }
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            // A null request stringifies to "null" and so never matches.
            val requestUrl = request?.url.toString()
            if (url == requestUrl && view != null) {
                view.loadUrl(UrlConstants.networkErrorUrl)
            }
        }

        /**
         * Defers to WebViewClient's default, which cancels the load on SSL errors.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            super.onReceivedSslError(view, handler, error)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            val url = request?.url.toString()
            val pageUrl = request?.url?.scheme.orEmpty()
            val exHost = request?.url?.host.orEmpty()
            val path = request?.url?.path.orEmpty()
            if (pageUrl == "aeonch-app" && exHost == "web") {
                when (path) {
                    "/login" -> {
                        // Runs in the activity's lifecycle scope, so the login flow is cancelled
                        // when the activity is destroyed; true keeps the WebView from loading the
                        // link.
                        activity.lifecycleScope.launch {
                            LoginRequestCoroutine(activity)
                                .run()
                        }
                        return true
                    }
                    "/channel" -> {
                        val screen = request?.url?.getQueryParameter("screen")
                        // Maps the screen parameter to the label sent with the tap event; unknown
                        // or missing values send null.
                        val screenName = when(screen){
                            "campaign" -> "抽選"
                            "lottery" -> "抽選結果"
                            "history" -> "当選履歴"
                            else -> null
                        }
                        EventBus.getInstance()
                            .sendEvent(
                            OutsideButtonTapEvent(
                                activity.campaignItem?.campaign_id,
                                screenName,
                                activity.campaignItem?.campaign_url
                            )
                        )
                        Intent(
                            activity,
                            MainActivity::class.java
                        ).apply {
                            // NEW_TASK with CLEAR_TASK clears the current task, this activity
                            // included, and starts MainActivity as its new root.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            activity.startActivity(this)
                        }
                        return true
                    }
                    "/review" -> {
                        // prize is passed through as it is; review is reported as Yes only for the
                        // exact value 1.
                        val prize = request?.url?.getQueryParameter("prize")
                        val review = request?.url?.getQueryParameter("review")
                        EventBus.getInstance().sendEvent(
                            LotteryResultEvent(
                                activity.campaignItem, prize, if (review == "1") {
                                    // This is a side effect inside the event argument. It
                                    // schedules the hide and asks for a review only for review=1.
                                    activity.handler.postDelayed(activity.hideRunnable, 3000)
                                    InAppReview.requestReview(activity, activity, EmptyActionCallback())
                                    "Yes"
                                } else {
                                    "No"
                                }
                            )
                        )
                        return true
                    }
                }
            }
            // Allowed hosts return false so the WebView loads them itself; anything else is opened
            // outside, and true cancels the load in the WebView.
            val domain = DataRepository().getDomain()
            val list = domain?.list.orEmpty()
            if (list.any { list2 ->
                    HostMatcher.matchesDomain(exHost, list2)
                }) {
                return false
            }
            CoroutineDelay.openExternal(activity, request?.url?.toString().orEmpty(), false)
            return true
        }
    }

    /**
     * Only receives window requests because onCreate turns on multiple-window support.
     */
    class CampaignChromeClient(val activity: Activity) : WebChromeClient() {
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            // A never-attached WebView whose only job is to catch the new window's first
            // navigation and open it outside.
            val tempWebView = WebView(activity)
            tempWebView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    val url = request?.url.toString()
                    CoroutineDelay.openExternal(
                        this@CampaignChromeClient.activity,
                        request?.url?.toString().orEmpty(),
                        false
                    )
                    // This WebView is never attached, so View.post would never run.
                    Handler(Looper.getMainLooper()).post { tempWebView.destroy() }
                    return true
                }
            }

            // Hands the throwaway WebView back through the transport; the message must be sent for
            // the new window to start loading.
            if (resultMsg != null) {
                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = tempWebView
                resultMsg.sendToTarget()
            }

            return true
        }
    }
}
