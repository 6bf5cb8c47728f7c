/*
 * Runs the guide screen that pages through tutorial images for one GuideSetting.Type, then lets
 * the user log in, buy the subscription or skip to the screen the guide belongs to. onCreate reads
 * the type from the launching Intent and wires every button. updateLoginViews and refreshState
 * redraw the login and purchase areas whenever login or billing state changes. The activity
 * registers as the billing manager's listener only while resumed, so purchase results reach
 * onPurchaseAcknowledged only then. navigateTo is the single exit: it opens the target screen for
 * the type, or sets a result for First, and then finishes.
 */
package com.au.lorsanix.ui.tutorial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.QueryProductDetailsParams
import com.au.aeonch.R
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.model.GuideSetting
import com.au.lorsanix.ui.HomeActivity
import com.au.lorsanix.ui.channel.MainActivity
import com.au.lorsanix.ui.drill.DrillActivity
import com.au.lorsanix.ui.web.WebActivity
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayoutMediator

import app.analytics.ScreenViewEvent2
import app.analytics.EventBus
import app.analytics.LoginTapEvent
import app.analytics.ScreenViewEvent
import app.base.BaseActivity
import app.billing.BillingHelper
import app.billing.ProductDetailsHandler
import app.config.UrlConstants
import app.confirmmode.TextViewUtils
import app.ui.binding.TutorialBinding
import app.login.LolaLoginHelper
import app.repository.SettingRepository
import app.ui.viewutil.setPreventDoubleClickListener

import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class TutorialActivity : BaseActivity(), BillingHelper.PurchaseCallback {

    private lateinit var binding: TutorialBinding

    /**
     * Tracks the pager's current page; the next-button handler reloads it from the pager on each
     * tap, so swipes between taps are not lost.
     */
    private var pageIndex = INITIAL_INDEX

    /**
     * Set once in onCreate from the "TYPE" extra; reading it through getType() before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var type: GuideSetting.Type
    /**
     * Analytics id sent with every LoginTapEvent and ScreenViewEvent, e.g. Channel gives 3. The
     * when has no else, so a new Type does not compile until it gets an id here.
     */
    val GuideSetting.Type.typeId: Int
        get() = when (this) {
            GuideSetting.Type.First -> 1
            GuideSetting.Type.Home  -> 4
            GuideSetting.Type.Detail -> 5
            GuideSetting.Type.Map -> 6
            GuideSetting.Type.Drill -> 7
            GuideSetting.Type.MyPage -> 8
            GuideSetting.Type.Channel -> 3
        }

    companion object {
        const val INITIAL_INDEX = 0

        /**
         * The login at the end of the guide, through the app's login flow (progress dialog and
         * retries on an unbalanced login). Once logged in, First and MyPage leave the guide; the
         * paid screens (Channel, Drill, Home) are opened only for a member or subscriber, others
         * stay to purchase. The views are refreshed for the new login state either way.
         */
        suspend fun completeTutorial(activity: TutorialActivity, type: GuideSetting.Type) {
            // suspendCoroutine turns the callback into a suspending result: the coroutine waits
            // until the callback hands back the login outcome, and a second resume on the same
            // continuation would throw IllegalStateException.
            val isLoggedIn = suspendCoroutine { continuation ->
                activity.launchWithViewModelScope { continuation.resume(it) }
            }
            // A failed or cancelled login skips navigation, but refreshState below still redraws
            // the views.
            if (isLoggedIn) {
                when (type) {
                    GuideSetting.Type.First, GuideSetting.Type.MyPage -> activity.navigateTo(type)
                    else -> if (Lorsanix.Accessors.isSubscriptionOrMembershipActive()) activity.navigateTo(type)
                }
            }
            activity.refreshState()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // From API 33 the typed getSerializableExtra overload is used; older versions use the
        // untyped call. A missing or non-Type extra makes the cast throw, so every caller must put
        // a GuideSetting.Type under "TYPE".
        type = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                "TYPE",
                GuideSetting.Type::class.java
            )
        } else {
            intent.getSerializableExtra("TYPE")
        }) as GuideSetting.Type

        // setup thumbnail
        with(binding.loginViewPager) {
            // Keeps up to four pages on each side of the visible one alive, so swiping back does
            // not rebind and reload their images.
            offscreenPageLimit = 4
            adapter = ThumbnailAdapter(this@TutorialActivity, getType())
        }
        // The empty configuration callback leaves each tab unlabeled, so the TabLayout acts only
        // as a page indicator with one dot per page.
        TabLayoutMediator(binding.loginIndicator, binding.loginViewPager) { _, _ -> }.attach()

        // Chooses the bottom-navigation entry to highlight; these numbers differ from typeId
        // (Drill is 7 here, also 7 there, but Home is 1 here and 4 there). Types that map to 0
        // hide the navigation bar completely.
        val selectIndex = when (getType()) {
            GuideSetting.Type.Home  -> 1
            GuideSetting.Type.MyPage -> 4
            GuideSetting.Type.Drill -> 7
            GuideSetting.Type.Channel -> 3
            else -> 0
        }
        binding.naviLayout.visibility = if(selectIndex != 0) {
            bindNavigation(binding.navi, selectIndex)
            View.VISIBLE
        } else {
            View.GONE
        }


        // Any exception while refreshing the login state counts as logged out, so the guide still
        // shows its login path.
        val isLoggedIn =  try {
            LolaLoginHelper.getInstance().refreshLoggedState()
        } catch (e: Exception) {
            false
        }


        // Once logged in, the next button is disabled and gets no listener, so the pages can then
        // only be swiped.
        binding.loginButtonNextText.isEnabled = !isLoggedIn

        if (!isLoggedIn) {
            binding.loginButtonNextText.setPreventDoubleClickListener {
                EventBus.getInstance().trackEvent(LoginTapEvent(getType().typeId, "ログイン"))
                // 最終ページならログイン処理、それ以外は次のページを表示する
                pageIndex = binding.loginViewPager.currentItem
                when {
                    // Last-page test, using the size of type.list. With three entries, currentItem
                    // 2 starts the login, while currentItem 0 moves to page 1. An empty list gives
                    // size - 1 = -1, so the first tap goes straight to login.
                    pageIndex >= getType().list.size - 1 -> {
                        val currentType = getType()
                        when (currentType) {
                            // Only these five types start the login on the last page; the others
                            // fall into the empty branch and the tap does nothing.
                            GuideSetting.Type.Channel,
                            GuideSetting.Type.Drill,
                            GuideSetting.Type.First,
                            GuideSetting.Type.Home,
                            GuideSetting.Type.MyPage -> lifecycle.coroutineScope.launch {
                                // Runs in the lifecycle scope, so leaving the activity cancels the
                                // coroutine that is waiting for the login.
                                completeTutorial(this@TutorialActivity, currentType)
                            }
                            else -> {}
                        }

                    }

                    else -> {
                        pageIndex++
                        binding.loginViewPager.currentItem = pageIndex
                        // Each page advance logs another screen view. A three-page guide tapped
                        // through to its end logs ScreenViewEvent three times, once from onCreate
                        // and once for each of two advances.
                        showNavigation(getType())
                    }
                }
            }
        }
        binding.loginButtonRestoreText.text = getString(R.string.tutorial_button_purchased_des).let {
            SpannableString(it).apply {
                // Span from 0 to length underlines the whole label; flag 0 leaves span-expansion
                // behaviour at the framework default.
                setSpan(UnderlineSpan(), 0, length, 0)
            }
        }
        binding.loginButtonRestoreText.setPreventDoubleClickListener { }

        // A type whose endButton text is empty gets no skip link at all.
        val hasEndButton = getType().endButton.isNotEmpty()
        binding.loginButtonBackText.apply {
            if (hasEndButton){
                isVisible = true
                text = SpannableString(getType().endButton).apply {
                    setSpan(UnderlineSpan(), 0, length, 0)
                }
                setPreventDoubleClickListener {
                    EventBus.getInstance().trackEvent(LoginTapEvent(getType().typeId, "スキップ"))
                    // Skip goes through navigateTo, so it opens the type's target screen and
                    // finishes the guide, just as back does.
                    navigateTo(getType())
                }
            }else{
                isVisible = false
            }
        }


        //課金状態
        val isPurchased = !Lorsanix.Accessors.isSubscriptionActive()
        // The purchase row is enabled only while isSubscriptionActive is false; refreshState and
        // onPurchaseAcknowledged later use the wider subscription-or-membership check.
        binding.loginPurchasedLayout.isEnabled = isPurchased
        if (binding.loginPurchasedLayout.isEnabled) {
            binding.loginPurchasedLayout.setPreventDoubleClickListener {
                EventBus.getInstance().trackEvent(LoginTapEvent(getType().typeId, "アプリ内課金"))
                // 課金サービスに接続済みなら商品情報を取得し、未接続なら通知する
                val billingHelper = Lorsanix.Accessors.getBillingManager()
                // Product details are queried only when the billing client is connected. The
                // result goes to ProductDetailsHandler, which is given both the billing helper and
                // this activity.
                if (billingHelper.billingClient.isReady) {
                    val product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("aeon_subscription_01")
                        .setProductType("subs")
                        .build()
                    val params = QueryProductDetailsParams.newBuilder()
                        .setProductList(listOf(product))
                        .build()
                    billingHelper.billingClient.queryProductDetailsAsync(
                        params,
                        ProductDetailsHandler(billingHelper, this)
                    )
                } else {
                    // Does nothing if no listener is set. While this activity is resumed the
                    // listener is this activity, so the tap ends in onBillingUnavailable and
                    // refreshState.
                    billingHelper.listener?.onBillingUnavailable()
                }
            }
        }

        binding.buttonBack.setPreventDoubleClickListener {
            EventBus.getInstance().trackEvent(LoginTapEvent(getType().typeId, "戻る"))
            navigateTo(getType())
        }

        binding.termsText.setPreventDoubleClickListener {
            // The terms and policy pages both open WebActivity with a title, a URL and the current
            // type under "TYPE".
            Intent(this, WebActivity::class.java).apply {
                putExtra("TITLE", this@TutorialActivity.getString(R.string.mypage_terms))
                putExtra("URL", UrlConstants.termsUrl)
                putExtra("TYPE", this@TutorialActivity.getType())
            }.also {
                this@TutorialActivity.startActivity(it)
            }
        }

        binding.policyText.setPreventDoubleClickListener {
            Intent(this, WebActivity::class.java).apply {
                putExtra("TITLE",  this@TutorialActivity.getString(R.string.mypage_policy))
                putExtra("URL", UrlConstants.appPolicyUrl)
                putExtra("TYPE", this@TutorialActivity.getType())
            }.also {
                this@TutorialActivity.startActivity(it)
            }
        }

        // Lets the subscription policy text scroll inside its own view.
        TextViewUtils.enableScrolling(binding.tutorialSubsPolicy)

        // The system back gesture is routed through navigateTo, so it logs the same "戻る" tap as
        // the on-screen back button and leaves the guide the same way.
        onBackPressedDispatcher.addCallback(this) {
            EventBus.getInstance().trackEvent(LoginTapEvent(getType().typeId, "戻る"))
            navigateTo(getType())
        }

       	// First resets the stored total play duration, Drill stores nothing, and every other type
       	// is marked as shown in SettingRepository.
       	if (getType() == GuideSetting.Type.First) {
            //前回アプリの総再生時間を0にする
            SettingRepository().saveTotalPlayDuration(0)
        } else if (getType() == GuideSetting.Type.Drill) {
            //NOP
        } else {
            //表示完了フラグをtrueにする
            SettingRepository().setGuideShown(getType())
        }

        // Sets the initial back-button visibility and logs the first screen view before the login
        // views are drawn.
        showNavigation(getType())
        updateLoginViews()

        // When this launch extra equals one of three values and no subscription or membership is
        // active, an alert tells the user that a paid account is required. The guide itself still
        // opens.
        val extraValue = intent.getStringExtra(android.support.v4.media.b_2.a(1))
        if ((extraValue == android.support.v4.media.a_2.a(13) ||
                extraValue == android.support.v4.media.a_2.a(14) ||
                extraValue == android.support.v4.media.a_2.a(2)) && !Lorsanix.Accessors.isSubscriptionOrMembershipActive()) {
            showAlert(getString(R.string.tutorial_msg_require_paid_user))
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the listener while paused stops billing callbacks from updating views that are
        // not in front.
        Lorsanix.Accessors.getBillingManager().listener = null
    }

    override fun onResume() {
        super.onResume()
        // Set again on each resume, so only the resumed instance receives purchase and
        // billing-state callbacks.
        Lorsanix.Accessors.getBillingManager().listener = this
        if (getType() == GuideSetting.Type.Drill){
            EventBus.getInstance().trackScreen(ScreenViewEvent2())
        }
    }

    private fun getType() = type

    /**
     * Stores the new entitlement before anything reads it. First always returns RESULT_OK and
     * finishes, whether or not the purchase granted entitlement.
     */
    override fun onPurchaseAcknowledged(isEntitled: Boolean) {
        Lorsanix.subscriptionActive = isEntitled
        val isPurchased = !Lorsanix.Accessors.isSubscriptionOrMembershipActive()
        binding.loginPurchasedLayout.isEnabled = isPurchased
        if (getType() == GuideSetting.Type.First){
            setResult(Activity.RESULT_OK, Intent())
            finish()
            return
        }
        // The paid types leave the guide only when the purchase grants entitlement; otherwise the
        // activity stays and refreshState redraws the purchase area.
        if (isEntitled && (getType() == GuideSetting.Type.Drill || getType() == GuideSetting.Type.Channel || getType() == GuideSetting.Type.Home)) {
            navigateTo(getType())
        }
        refreshState()
    }

    override fun onBillingReady() {
        refreshState()
    }

    override fun onBillingUnavailable() {
        refreshState()
    }

    /**
     * Shared redraw used by both billing callbacks, by purchase acknowledgement and after the
     * login in completeTutorial.
     */
    private fun refreshState() {
        val isPurchased = !Lorsanix.Accessors.isSubscriptionOrMembershipActive()
        binding.loginPurchasedLayout.isEnabled = isPurchased
        updateLoginViews()
    }

    private fun showNavigation(type: GuideSetting.Type) {
        // Only Channel shows the on-screen back button. Each call also logs a screen view with the
        // type's id.
        binding.buttonBack.visibility =   if (type == GuideSetting.Type.Channel){
            View.VISIBLE
        }else{
            View.GONE
        }
        EventBus.getInstance().trackScreen(ScreenViewEvent(type.typeId))
    }

    /**
     * The single exit from the guide: every branch falls through to finish(), so MyPage, Detail
     * and Map simply close the guide.
     */
    private fun navigateTo(type: GuideSetting.Type) {
        when (type) {
            GuideSetting.Type.Channel -> {
				//freeパターン
                val intent = Intent(this@TutorialActivity, MainActivity::class.java)
                // Without a subscription or membership, MainActivity opens without auto-scroll and
                // receives the free channel scroll position, which defaults to 0.
                if (!Lorsanix.Accessors.isSubscriptionOrMembershipActive()) {
                    intent.putExtra("NEED_SKIP_AUTO_SCROLL", true)
                    intent.putExtra("FREE_CHANNEL_VPOS", this@TutorialActivity.intent.getIntExtra("FREE_CHANNEL_VPOS", 0))
                    startActivity(intent)
                }
				//paidパターン
                else {
                    // For paid users the launch extras are forwarded unchanged. The channel id is
                    // sent both as an Int and as a String, so a missing id arrives as -1 and as
                    // "-1".
                    val channelId = this@TutorialActivity.intent.getIntExtra("CHANNEL_ID", -1)
                    val fromDeepLink: Int =
                        this@TutorialActivity.intent.getIntExtra("FROM_DEEP_LINK_TUTORIAL_LOGIN",-1)
                    val cmd: String? = this@TutorialActivity.intent.getStringExtra("cmd")
                    val contentsId: String? =
                        this@TutorialActivity.intent.getStringExtra("contents-id")

                    intent.putExtra("CHANNEL_ID", channelId)
                    intent.putExtra("FROM_DEEP_LINK_TUTORIAL_LOGIN", fromDeepLink)
                    intent.putExtra("cmd", cmd)
                    intent.putExtra("contents-id", contentsId)
                    intent.putExtra("channel-id", channelId.toString())
                    startActivity(intent)
                }
            }
            GuideSetting.Type.MyPage -> {}
            GuideSetting.Type.Home -> {
                val intent = Intent(this@TutorialActivity, HomeActivity::class.java)
                startActivity(intent)
            }
            GuideSetting.Type.Drill -> {
               val intent = Intent(this@TutorialActivity, DrillActivity::class.java)
                startActivity(intent)
            }
            GuideSetting.Type.First -> {
                // First is expected to be started for a result; RESULT_OK tells the caller that
                // the guide is done.
                setResult(Activity.RESULT_OK, Intent())
            }
            else -> {}
        }
        finish()
    }

    /**
     * Draws the login area and the purchase area. The login state is refreshed here on each call,
     * while membership and subscription come from the Lorsanix fields.
     */
    private fun updateLoginViews() {
        val isLoggedIn = try {
            LolaLoginHelper.getInstance().refreshLoggedState()
        } catch (e: Exception) {
            false
        }
        val isLoginMember = Lorsanix.membershipActive
        val isPurchasedMember = Lorsanix.subscriptionActive

        // --- ログイン済/未ログインテキスト分け ---
        when {
            // Login area: logged out shows the next button and the login description, a member
            // hides the whole area, and any other logged-in user sees the logged-in text.
            !isLoggedIn -> {
                binding.loggedInText.isVisible = false
                binding.loginButtonNextText.isVisible = true
                binding.loginProviderText.text = getString(R.string.tutorial_login_description)
            }
            isLoginMember -> {
                binding.loggedInText.isVisible = false
                binding.loginButtonNextText.isVisible = false
                binding.loginProviderText.isVisible = false
            }
            else -> {
                binding.loggedInText.isVisible = true
                binding.loginButtonNextText.isVisible = false
                binding.loginProviderText.text = getString(R.string.tutorial_logged_in_desc)
            }
        }

        // Purchase area: a subscriber sees the registered text and the service-member text, and
        // the purchase row is hidden. A logged-in member without a subscription sees nothing.
        // Everyone else sees the register offer, with the description chosen by login state.
        when (isPurchasedMember) {
            false -> {
                when {
                    isLoggedIn -> {
                        if(isLoginMember){
                            binding.loginDescriptionText.isVisible = false
                            binding.serviceMemberDescriptionText.isVisible = false
                            binding.loginPurchasedLayout.isVisible = false
                            binding.freeFirstTimeLayout.isVisible = false
                        } else {
                            binding.loginDescriptionText.isVisible = true
                            binding.serviceMemberDescriptionText.isVisible = false
                            binding.loginPurchasedLayout.isVisible = true
                            binding.freeFirstTimeLayout.isVisible = true
                            binding.loginDescriptionText.text = getString(R.string.tutorial_logged_in_button_register_des)
                        }
                    }
                    else -> {
                        binding.loginDescriptionText.isVisible = true
                        binding.serviceMemberDescriptionText.isVisible = false
                        binding.loginPurchasedLayout.isVisible = true
                        binding.freeFirstTimeLayout.isVisible = true
                        binding.loginDescriptionText.text = getString(R.string.tutorial_button_register_des)
                    }
                }
            }
            else -> {
                binding.loginDescriptionText.isVisible = true
                binding.serviceMemberDescriptionText.isVisible = true
                binding.loginPurchasedLayout.isVisible = false
                // INVISIBLE rather than GONE keeps the free-trial block's space, so the layout
                // below does not move for subscribers.
                binding.freeFirstTimeLayout.visibility = View.INVISIBLE
                binding.loginDescriptionText.text = getString(R.string.tutorial_button_registered_not_auid_des)
                binding.serviceMemberDescriptionText.text = getString(R.string.tutorial_logged_in_purchased_service_member)
            }
        }
    }

    /**
     * Supplies one page per entry of type.listImage and loads each entry into the page's image
     * with Glide.
     */
    class ThumbnailAdapter(
        val context: Context,
        val type: GuideSetting.Type
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = type.listImage.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast always holds, because onCreateViewHolder creates only ThumbnailViewHolder.
            val thumbnailHolder = holder as ThumbnailViewHolder
            val image = type.listImage[position]

            Glide.with(context).load(image).into(thumbnailHolder.thumbnail)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_login_tutorial_thumbnail, parent, false)
            return ThumbnailViewHolder(view)
        }

        inner class ThumbnailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val rootItem : LinearLayout = view.findViewById(R.id.rootItem)
            val thumbnail : ImageView = view.findViewById(R.id.content)
        }
    }

    override fun onBackPressed() {
        // Passes the press to the dispatcher, so the callback registered in onCreate runs instead
        // of the default finish.
        onBackPressedDispatcher.onBackPressed()
    }
}
