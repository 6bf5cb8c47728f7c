/*
 * Builds the ad-break control panel: it inflates its layout, caches its buttons, labels, loading
 * bar and itself by view type ordinal, and sends all their clicks to one listener. Each click is
 * mapped back to its view type and then passed to the presenter. Before that, the skip label hides
 * the countdown group and learn-more opens the ad's link in a WebView whose page loads pause
 * playback. A back key press closes that WebView.
 */
package ui.advertisement

import ads.AdCuePoint
import android.content.Context
import android.graphics.Bitmap
import android.util.SparseArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.player4.addReferencedId
import app.player4.removeReferencedId
import app.player4.setGroupVisible
import com.au.aeonch.R
import com.pritatia.android.paas.player.common.PaaSContract
import java.util.Formatter
import java.util.Locale

class AdControlPanel(
    context: Context
) : ConstraintLayout(context), View.OnClickListener {

    // Keyed by PaaSContract.View.ViewType ordinal
    val viewCache = SparseArray<View>()
    var items: List<AdCuePoint> = emptyList()
    /**
     * This is the cue point whose learnMore link the learn-more click opens. While it is null,
     * that click only reaches the presenter.
     */
    var adItem: AdCuePoint? = null
    var pauseTime: Long? = 0
    val formatBuilder = StringBuilder()
    val formatter = Formatter(formatBuilder, Locale.getDefault())
    /**
     * Set through setPresenter. Both onClick and AdPauseCallback read it, so a click before it is
     * set throws UninitializedPropertyAccessException.
     */
    internal lateinit var presenter: PaaSContract.Presenter

    var viewType: PaaSContract.View.ViewType = PaaSContract.View.ViewType.ADVERTISEMENT_PAUSE

    var touchBlocked: Boolean = false

    init {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_advertisement_control_panel, this)
        // These keys must equal ViewType ordinals, because getViewType looks views up by ordinal.
        // The panel itself is cached too, so clicks on it resolve to a type.
        viewCache.put(
            25,
            findViewById<ImageButton>(R.id.ib_ad_playButton)
        )
        viewCache.put(
            26,
            findViewById<ImageButton>(R.id.ib_ad_pauseButton)
        )
        viewCache.put(
            17, findViewById<ImageButton>(
                R.id.ib_ad_backButton
            )
        )
        viewCache.put(
            27,
            findViewById<TextView>(R.id.tv_skip_ad)
        )
        viewCache.put(
            24,
            this
        )
        viewCache.put(
            28,
            findViewById<TextView>(R.id.tv_learn_more)
        )

        viewCache.put(
            10,
            findViewById<ProgressBar>(R.id.loadingBar)
        )
        findViewById<ImageButton>(R.id.ib_ad_playButton).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ib_ad_pauseButton).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ib_ad_backButton).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_learn_more).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_skip_ad).setOnClickListener(this)
        this.setOnClickListener(this)

    }

    fun setPresenter(presenter: PaaSContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Scans every ViewType and returns the first whose ordinal key holds this exact view. For
     * example, the skip label cached under 27 yields the type with ordinal 27. A view that is not
     * in the cache gives null.
     */
    fun getViewType(view: View): PaaSContract.View.ViewType? {
        enumValues<PaaSContract.View.ViewType>().forEach {
            if (viewCache.get(it.ordinal) == view) {
                return it
            }
        }
        return null
    }

    /**
     * Adding the id makes the Group's visibility apply to that view. Removing the id takes the
     * view out of the Group's control.
     */
    fun setTouchPanelVisible(id: Int, visible: Boolean) {
        if (visible) {
            findViewById<Group>(R.id.group_screen_touch_control_panel).addReferencedId(id)
        } else {
            findViewById<Group>(R.id.group_screen_touch_control_panel).removeReferencedId(id)
        }
    }

    override fun onClick(v: View) {

        var viewType: PaaSContract.View.ViewType? = getViewType(v)

        viewType?.let {
            // Ordinals of the skip and learn-more view types
            when (it.ordinal) {
                27 -> {
                    findViewById<Group>(R.id.group_ad_count_down_and_skip_panel)
                        .setGroupVisible(false)
                }
                28 -> {
                    adItem?.let { item ->
                        item.learnMore?.let { url ->
                            releaseWebView()
                            webView = WebView(context)
                            findViewById<ConstraintLayout>(R.id.cl_web_view_container).apply {
                                addView(webView)
                            }
                            webView?.apply {
                                // layoutParams is non-null here because addView has just assigned
                                // default params. They are widened to fill the container.
                                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                                webViewClient = AdWebViewClient().apply {
                                    listener = AdPauseCallback(this@AdControlPanel)
                                }
                                settings.apply {
                                    useWideViewPort = true
                                    loadWithOverviewMode = true
                                }
                                loadUrl(url)
                                visibility = View.VISIBLE
                                requestFocus()
                            }

                        }
                    }

                }
                else -> {

                }
            }

        }
        // This runs for every click, after any local handling. It passes null when the view is not
        // in the cache.
        presenter.onButtonClick(getViewType(v))
    }

    var webView: WebView? = null

    private fun releaseWebView() {
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webView = null
    }

    class AdWebViewClient : WebViewClient() {

        var listener: AdPauseCallback? = null

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            listener?.invoke(true)
        }
    }

    /**
     * Returns true, consuming the touch, unless touchBlocked is set.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return !touchBlocked
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Only events other than ACTION_UP are examined, so back closes the WebView on key down
        // and the matching up event goes to super.
        if( event != null && event.getAction() != KeyEvent.ACTION_UP){
            if (webView != null
                && webView!!.visibility == View.VISIBLE
                && event.keyCode == KeyEvent.KEYCODE_BACK
            )
            {
                // Closing hides the WebView, clears its history, destroys it, drops the reference
                // and empties the container. The key is then consumed so the back press goes no
                // further.
                webView?.let {
                    if (it.visibility != View.VISIBLE) {
                        return true
                    }
                    it.visibility = View.GONE
                    it.clearHistory()
                    it.destroy()
                }
                webView = null
                this.findViewById<ConstraintLayout>(R.id.cl_web_view_container).removeAllViews()

                return true;
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event)

    }

    /**
     * Works like setTouchPanelVisible but for the countdown and skip group, which the skip click
     * hides as a whole.
     */
    fun setCountDownPanelVisible(id: Int, visible: Boolean) {
        if (visible) {
            findViewById<Group>(R.id.group_ad_count_down_and_skip_panel).addReferencedId(id)
        } else {
            findViewById<Group>(R.id.group_ad_count_down_and_skip_panel).removeReferencedId(id)
        }
    }

}
