/*
 * Shows a web page inside the app when its host matches one of the domain patterns from
 * DataRepository, and otherwise hands the URL to CoroutineDelay.openUrl. The URL, title and guide
 * type come from intent extras, and the guide type picks which bottom navigation tab is bound.
 * Inside the WebView, DomainWebViewClient keeps navigation on matching hosts and sends other links
 * out through CoroutineDelay.launchUrl. It also replaces a failed first page with a network error
 * page. PopupWebChromeClient routes pages the site opens as new windows to
 * CoroutineDelay.launchUrl as well.
 */
package com.au.lorsanix.ui.web

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.BaseActivity
import app.concurrent.CoroutineDelay
import util.HostMatcher
import app.repository.DataRepository
import app.ui.binding.CampaignWebBinding
import app.ui.viewutil.setClickAction
import app.webview.GeolocationChromeClient
import app.config.UrlConstants
import app.analytics.PageScreenView
import app.analytics.EventBus
import com.au.lorsanix.model.GuideSetting

class WebActivity : BaseActivity() {

    lateinit var binding: CampaignWebBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CampaignWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The raw extra is kept so the analytics event below can use its own fallback name when no
        // title was passed.
        val title = intent.getStringExtra(EXTRA_TITLE)
        binding.title.text = title ?: "タイトル"

        // A missing URL extra becomes an empty string, and a null domain list counts as empty, so
        // the page then never matches and goes to the external branch.
        val targetUrl = intent.getStringExtra(EXTRA_URL).orEmpty()
        val host = Uri.parse(targetUrl).host.orEmpty()
        val domain = DataRepository().getDomain()
        val isDomainMatch =  domain?.list.orEmpty().any { pattern ->
            HostMatcher.matchesDomain(host, pattern)
        }
        if (isDomainMatch) {
            GeolocationChromeClient()
            binding.webView.settings
                .apply {
                    javaScriptEnabled = true
                    defaultTextEncodingName = "utf-8"
                    domStorageEnabled = true
                    // Without multiple-window support, WebView never calls onCreateWindow, so
                    // PopupWebChromeClient would not see pages opened as new windows.
                    setSupportMultipleWindows(true)
                    // The app token is appended to the default agent string rather than replacing
                    // it.
                    userAgentString = "$userAgentString $USER_AGENT"
                }
            // The starting URL is passed in so that error callbacks can tell the main page apart
            // from its sub-resources.
            binding.webView.webViewClient = DomainWebViewClient(this,targetUrl)
            binding.webView.webChromeClient = PopupWebChromeClient(this)
            binding.webView.loadUrl(targetUrl)
        } else {
            // URLがリストにない場合の処理
            CoroutineDelay.openUrl(this, targetUrl)
        }

        // Tab 5 is the default and may be rebound below when a guide type is given.
        bindNavigation(binding.navi, 5)

        binding.closeButton.setClickAction { finish() }

        // API 33 and later use the typed overload; older versions use the deprecated untyped call
        // and rely on the is-check below.
        val guideType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(EXTRA_TYPE, GuideSetting.Type::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(EXTRA_TYPE)
            }
        // With no guide type extra, or a value of another type, the bottom bar keeps its layout
        // visibility.
        if (guideType is GuideSetting.Type) {
            val tab = when (guideType) {
                GuideSetting.Type.Channel -> 3
                GuideSetting.Type.MyPage -> 4
                GuideSetting.Type.Drill -> 7
                else -> null
            }
            if (tab != null) {
                bindNavigation(binding.navi, tab)
                binding.bottomBar.visibility = View.VISIBLE
            } else {
                binding.bottomBar.visibility = View.GONE
            }
        }
        EventBus.getInstance().post(
            PageScreenView(title ?: "WebView")
        )
    }

    /**
     * Decides per navigation whether the WebView loads a URL itself, and swaps in the error page
     * only when the initial URL fails.
     */
    class DomainWebViewClient(private val activity: Activity, private val initialUrl: String) : WebViewClient() {

        override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError) {
            val requestUrl = request.url.toString()
            // This is an exact string comparison, so errors on images, scripts or later pages
            // leave the current content as it is.
            if (initialUrl == requestUrl) {
                // 元のリクエストに対するエラーの場合
                view?.loadUrl(UrlConstants.networkErrorUrl)
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            val requestUrl = request?.url.toString()
            if (initialUrl == requestUrl) {
                // 元のリクエストに対するHTTPエラーの場合
                view?.loadUrl(UrlConstants.networkErrorUrl)
            }
        }

        /**
         * The domain list is read again on each navigation, so it reflects the repository's
         * current value rather than the one from onCreate.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val host = request?.url?.host.orEmpty()
            val domain = DataRepository().getDomain()
            val isDomainMatch = domain?.list?.any { pattern ->
                HostMatcher.matchesDomain(host, pattern)
            } ?: false

            if (isDomainMatch) {
                // Returning false lets the WebView load the matching page itself.
                return false
            } else {
                CoroutineDelay.launchUrl(activity, request?.url?.toString().orEmpty(), false)
                // Returning true stops the WebView, since the URL has been handed to launchUrl.
                return true
            }
        }
    }

    class PopupWebChromeClient(private val activity: Activity) : WebChromeClient() {
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            // A throwaway WebView receives the popup, so its first navigation can be caught and
            // sent out instead of shown.
            val newWebView = WebView(activity)
            newWebView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    CoroutineDelay.launchUrl(activity, request?.url?.toString().orEmpty(), false)
                    // Destruction is posted to the main looper so that it runs after this callback
                    // has returned, not while the WebView is still dispatching it.
                    Handler(Looper.getMainLooper()).post { newWebView.destroy() }
                    return true
                }
            }
            resultMsg?.let {
                (it.obj as WebView.WebViewTransport).webView = newWebView
                it.sendToTarget()
            }
            return true
        }
    }

    companion object {
        private const val USER_AGENT = "5GCH/1.0.5"
        private const val EXTRA_URL = "URL"
        private const val EXTRA_TITLE = "TITLE"
        private const val EXTRA_TYPE = "TYPE"
    }
}
