/*
 * Builds the my-page screen. onCreate inflates the layout and reads the login, membership, notice
 * and setting state, then gives each row a click action that opens a web page, another screen, a
 * system settings page or a confirmation dialog; most of these also post a tap event through
 * sendTrackingEvent. updateLoginInfo draws the login, membership and subscription summary, and it
 * runs again when billing reports ready or when an activity launched through startForResult
 * returns. The billing manager's listener points at this instance only between onResume and
 * onPause. shouldShowNotice and the notice row share the stored last-shown notice ID, which the
 * nested CacheClearDialog removes along with other cached data before it restarts the app from the
 * splash screen.
 */
package com.au.lorsanix.ui.mypage

import app.analytics.EmptyScreenView
import app.analytics.EventBus
import app.analytics.MypageTapEvent
import app.analytics.MyPageTapEvent
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.toDrawable
import androidx.core.text.toSpannable
import androidx.fragment.app.DialogFragment
import app.base.BaseActivity
import app.base.DialogClickListener
import app.base.GuideConstants
import app.billing.BillingHelper
import app.concurrent.CoroutineDelay.openExternal
import com.au.aeonch.R
import com.au.aeonch.databinding.ActivityMyPageBinding
import com.au.aeonch.databinding.DialogCacheClearBinding
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.api.model.HomeOrganization
import com.au.lorsanix.api.model.Notice
import com.au.lorsanix.ui.CirculationActivity
import com.au.lorsanix.ui.map.MapActivity
import com.au.lorsanix.ui.map.MapHistoryActivity
import com.au.lorsanix.ui.splash.SplashActivity
import com.au.lorsanix.ui.web.WebActivity
import app.confirmmode.AlertDialogs
import app.confirmmode.DateTimeUtils
import app.confirmmode.InAppReview
import app.config.UrlConstants
import app.mypage.ui.AreaPushToggleListener
import app.mypage.ui.OnClickListener
import app.mypage.ui.RecommendOptOutListener
import app.mypage.ui.TouchListener
import app.login.LolaLoginHelper
import app.repository.DBRepository
import app.repository.DataRepository
import app.repository.SettingRepository
import app.ui.viewutil.setClickAction
import java.time.LocalDateTime

/**
 * Implements BillingHelper.PurchaseCallback so the billing manager can call back into this screen;
 * of the three callbacks, only onBillingReady does any work.
 */
class MyPageActivity : BaseActivity(), BillingHelper.PurchaseCallback {

    /**
     * Assigned in onCreate before any view is touched, and read by updateLoginInfo and
     * updateLoginStatus, so neither of those may run before onCreate has set it.
     */
    lateinit var binding: ActivityMyPageBinding

    companion object {
        const val NO_FLAG = 0

        /**
         * Posts a my-page tap event carrying the given label; callers here pass the string
         * resource text of the tapped row.
         */
        fun sendTrackingEvent(text: String){
            EventBus.get().post(MypageTapEvent(text))
        }

        /**
         * Returns false in three cases: the notice ID is at or below the stored last-shown ID,
         * badge is not exactly true, or the date test fails. The stored ID defaults to -1, so any
         * non-negative ID passes when nothing is stored, and a null notice ID skips the ID test.
         * Example: stored 5, notice 7, badge true and now inside the period gives true; stored 7
         * gives false.
         */
        fun shouldShowNotice(notice: Notice, checkPeriod: Boolean): Boolean {
            notice.notice_id?.toInt()?.let { noticeId ->
                val lastNoticeId = SettingRepository().prefs.getInt("KEY_SHOW_NOTIFICATION_ID", -1)

                //前回表示したID以下なら非表示
                if (lastNoticeId >= noticeId) return false
            }

            //badgeがtrue以外なら非表示
            if (notice.badge != true) return false

            //期間チェック
            if (checkPeriod) {
                // 期間内ならバッジ（new）表示
                val visible = DateTimeUtils.isWithinPeriod(notice.start_datetime, notice.end_datetime, false)
                if (!visible) return false
            } else {
                // すでに start を迎えているならバッジ（new）表示
                val start = DateTimeUtils.parse(notice.start_datetime)
                // In this mode only the start date counts and the end date is ignored; the notice
                // click handler uses this mode when it decides whether to record the ID.
                if (LocalDateTime.now() < start) return false
            }

            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bindingLocal = ActivityMyPageBinding.inflate(layoutInflater)
        binding = bindingLocal
        setContentView(bindingLocal.root)

        bindNavigation(binding.navi, 4)

        var isLogged: Boolean = false
        // A failure while refreshing the login state is swallowed and leaves isLogged false, which
        // hides both the withdrawal row and the logout row below.
        try {
            isLogged = LolaLoginHelper.getInstance().refreshLoggedState()
        } catch (_: Exception) {}

        updateLoginInfo()

        // 退会ボタン表示制御
        binding.withdrawal.visibility = if (isLogged && Lorsanix.membershipActive) View.VISIBLE else View.GONE
        // Withdrawal shows only for a logged-in member and logout only for a logged-in non-member,
        // so at most one of the two rows is visible. The withdrawal confirmation cannot be
        // cancelled, so it closes only through a choice passed to WithdrawalDialogListener.
        binding.withdrawal.setClickAction {
            AlertDialogs.WithdrawalDialogFragment(WithdrawalDialogListener(this))
                .apply { isCancelable = false }.show(supportFragmentManager, "MyPageDialogConfirm")
        }

        // ログアウトボタン表示制御
        binding.logout.visibility = if (isLogged && !Lorsanix.membershipActive) View.VISIBLE else View.GONE
        // クリック処理
        binding.logout.setClickAction {
            // One listener instance is given to both the positive and the negative button, and the
            // dialog cannot be cancelled, so it closes only through one of those two buttons.
            val clickListener = OnClickListener(this)
            val positiveText = getString(R.string.button_logout)
            val negativeText = getString(R.string.cancel)
            AlertDialog.Builder(this).apply {
                setTitle("")
                setMessage("ログアウトします。\nよろしいですか？")
                setPositiveButton(positiveText ?: "OK", clickListener)
                setNegativeButton(negativeText ?: "キャンセル", clickListener)
                setCancelable(false)
            }.create().show()
        }

        //auユーザーID設定
        binding.auidSetting.visibility = View.GONE
        // The row is hidden just above, so this action runs only if the row is made visible
        // elsewhere; the web page title is the tapped row's own text.
        binding.auidSetting.setClickAction {
            this.startActivity(Intent(this, WebActivity::class.java).apply{
                putExtra("TITLE", it.text)
                putExtra("URL", GuideConstants.auIdSettingUrl)
            })
            sendTrackingEvent(getString(R.string.mypage_auid_setting))
        }

        //お知らせ
        val notice = DataRepository().getNotice()
        // Without a notice, the row gets no click action and the badge keeps the visibility set in
        // the layout.
        if (notice != null) {
            binding.notification.setClickAction {
                this.startActivity(Intent(this, WebActivity::class.java).apply{
                    putExtra("TITLE", getString(R.string.mypage_notification))
                    putExtra("URL", notice.mypage_url)
                })
                //アイコン消去状態としてIDを保存
                if (shouldShowNotice(notice, checkPeriod = false)) {
                    // Storing the ID makes later shouldShowNotice calls return false for this
                    // notice and for any notice with an equal or lower ID, which keeps the badge
                    // hidden on later visits. The ID is written only when the notice carries the
                    // badge and has already started.
                    notice.notice_id?.toInt()?.let{
                        SettingRepository().prefs.edit().putInt("KEY_SHOW_NOTIFICATION_ID", it).apply()
                    }
                }

                //マイページのお知らせバッジ消去
                if (binding.notificationBadge.visibility == View.VISIBLE){
                    // Hides the row badge and the bottom navigation's my-page badge together, so
                    // the two stay in step without a reload.
                    binding.notificationBadge.visibility = View.GONE
                    binding.navi.mypageBadge.visibility = View.GONE
                }
                sendTrackingEvent(getString(R.string.mypage_notification))
            }
            //お知らせアイコン表示・非表示設定
            binding.notificationBadge.visibility = if (shouldShowNotice(notice, checkPeriod = true)) View.VISIBLE else View.GONE
        }

        //マイライブラリ
        //お気に入り
        binding.favorite.setClickAction{
            // Both library rows open the same contents-list screen and differ only in the shelf
            // type ID passed in the extra.
            Intent(this, CirculationActivity::class.java).also{
                it.putExtra("INIT_SCREEN", "CONTENTS_LIST")
                it.putExtra("my_page_shelf_type_id", HomeOrganization.ShelfType.Favorite.id)
                this.startActivity(it)
            }
            sendTrackingEvent(getString(R.string.mypage_favourite))

        }
        //視聴履歴
        binding.viewingHistory.setClickAction{
            Intent(this, CirculationActivity::class.java).also{
                it.putExtra("INIT_SCREEN", "CONTENTS_LIST")
                it.putExtra("my_page_shelf_type_id", HomeOrganization.ShelfType.History.id)
                this.startActivity(it)
            }
            sendTrackingEvent(getString(R.string.mypage_viewing_history))
        }

        //アプリの通知設定画面
        binding.appPush.setClickAction {
            // Opens the system app-details settings page for this package; the flags start it in a
            // new task that is kept out of history and out of the recents list.
            val intent = Intent().apply {
                action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                addCategory(Intent.CATEGORY_DEFAULT)
                data = Uri.parse("package:${this@MyPageActivity.packageName}")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            }
            startActivity(intent)
            sendTrackingEvent(getString(R.string.mypage_appPush))
        }

        //おすすめユーザー設定
        val recommendUser = SettingRepository().prefs.getBoolean("KEY_RECOMMEND_USER_SETTING", true)
        // The label appends the setting stored under KEY_RECOMMEND_USER_SETTING (default enabled)
        // after '：', for example the setting name followed by '：有効'. The value is read once here
        // and captured by the click handler, so the dialog message and RecommendOptOutListener see
        // the value as of onCreate.
        binding.recommendUserSetting.text =
            getString(R.string.mypage_recommend_user_setting)+'：'+if (recommendUser) "有効" else "無効"
        binding.recommendUserSetting.setClickAction {
            AlertDialogs.ConfirmDialogFragment(RecommendOptOutListener(this, recommendUser)).apply {
                isCancelable = false
                title = this@MyPageActivity.getString(R.string.mypage_recommend_user_setting)
                messageText = this@MyPageActivity.getString(if (recommendUser) R.string.recommend_user_setting_to_off_dialog_msg else R.string.recommend_user_setting_to_on_dialog_msg)
                positiveText = this@MyPageActivity.getString(R.string.yes) ?: "OK"
                negativeText = this@MyPageActivity.getString(R.string.no) ?: "キャンセル"
                backgroundRes = R.color.dialog_gray
            }.show(supportFragmentManager, "ConfirmDlg")
        }

        //エリア情報プッシュ
        val areaPush = SettingRepository().prefs.getBoolean("KEY_AREA_PUSH", true)
        // The switch is set before the listener is attached, so restoring the stored value does
        // not fire AreaPushToggleListener.
        binding.areaPush.isChecked = areaPush
        binding.areaPush.setOnCheckedChangeListener(AreaPushToggleListener(this))

        //マップ履歴
        binding.mapDetail.setClickAction{
            this.startActivity(Intent(this, MapHistoryActivity::class.java))
            sendTrackingEvent(getString(R.string.mypage_mapDetail))
        }
        //マップ
        binding.map.setClickAction{
            Intent(this, MapActivity::class.java).also{
                // NEW_TASK together with CLEAR_TASK drops the existing task, so the map screen
                // starts as the only activity and back does not return to this screen.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                this.startActivity(it)
            }
            sendTrackingEvent(getString(R.string.mypage_map))
        }
        //エリア情報
        // 駅
        binding.areaStation.setClickAction {
            this.startActivity(Intent(this, WebActivity::class.java).apply{
                putExtra("TITLE", it.text)
                putExtra("URL", UrlConstants.stationUrl)
            })
            sendTrackingEvent(getString(R.string.mypage_areaStation))
        }
        // 繁華街
        binding.areaDowntown.setClickAction {
            this.startActivity(Intent(this, WebActivity::class.java).apply{
                putExtra("TITLE", it.text)
                putExtra("URL", UrlConstants.downtownUrl)
            })
            sendTrackingEvent(getString(R.string.mypage_areaDowntown))
        }


        //ヘルプ
        binding.help.setClickAction{
            this.startActivity(Intent(this, WebActivity::class.java).apply{
                putExtra("TITLE", this@MyPageActivity.getString(R.string.mypage_help))
                putExtra("URL", UrlConstants.helpUrl)
            })
            sendTrackingEvent(getString(R.string.mypage_help))
        }
        //お問い合わせ
        binding.contact.setClickAction{
            openExternal(this, UrlConstants.inquiryUrl, useCustomTabs = false)
            sendTrackingEvent(getString(R.string.mypage_contact))
        }
        //ダブルタップ領域用
        val gestureDetector =  GestureDetector(applicationContext, object : GestureDetector.SimpleOnGestureListener() {
            // onDown must return true for the detector to keep receiving the gesture; if it
            // returned false, onDoubleTap would never fire.
            override fun onDown(event: MotionEvent): Boolean {
                return true
            }

            override fun onDoubleTap(event: MotionEvent): Boolean {
                // A double tap on the version text reveals the stored install-referrer value; when
                // nothing or an empty string is stored, the field stays hidden.
                val installReferrerSendValue = SettingRepository().prefs.getString("KEY_INSTALL_REFERRER_SEND_VALUE", null)
                if (!installReferrerSendValue.isNullOrEmpty()){
                    binding.installReferrer.text = installReferrerSendValue
                    binding.installReferrer.visibility = View.VISIBLE
                }
                return true
            }
        })
        //バージョン
        binding.version.text = "1.0.5"
        // TouchListener is handed the detector so that touches on the version text reach it.
        binding.version.setOnTouchListener(TouchListener(binding.version, gestureDetector))
        //確認モード
        SettingRepository().getConfirmModeStatus().let{
            if (it.confirmMode){
                binding.confirmMode.visibility = View.VISIBLE
                binding.cpName.text = it.cpName
                //DID表記に組織パターン名を付与
                val organizationPattern = SettingRepository().prefs.getString("KEY_ORGANIZATION_PATTERN", null)
                binding.did.text = (
                        if (organizationPattern.isNullOrEmpty()) it.did
                        else {
                            "${it.did} $organizationPattern"
                        })
            } else binding.confirmMode.visibility = View.GONE
        }
        // The dialog title is the tapped button's text, so the clicked view must be a TextView or
        // the cast throws; both buttons go to the same DialogClickListener.
        binding.previewEnd.setClickAction{
            // 確認モード終了
            val activityLocal : Activity = this
            val leftMessage = getString(R.string.confirm_mode_end_msg)
            val clickListener = DialogClickListener(this, 1)
            val dialog = AlertDialog.Builder(activityLocal).apply {
                setTitle((it as TextView).text.toString())
                setMessage(leftMessage)
                setPositiveButton("OK", clickListener)
                setNegativeButton("キャンセル", clickListener)
                setCancelable(false)
            }.create()
            dialog.show()
        }
        //利用規約
        binding.terms.setClickAction{
            this.startActivity(Intent(this, WebActivity::class.java).apply{
                putExtra("TITLE", this@MyPageActivity.getString(R.string.mypage_terms))
                putExtra("URL", UrlConstants.termsUrl)
            })
            sendTrackingEvent(getString(R.string.mypage_terms))
        }
        //アプリ提供事業者について
        binding.policy.setClickAction{
            this.startActivity(Intent(this, WebActivity::class.java).apply{
                putExtra("TITLE", this@MyPageActivity.getString(R.string.mypage_policy))
                putExtra("URL", UrlConstants.appPolicyUrl)
            })
            sendTrackingEvent(getString(R.string.mypage_policy))
        }
        //キャッシュクリア
        binding.cacheClear.setClickAction{
            // The dialog cannot be cancelled with back, so it closes only through its own buttons.
            val dialog = CacheClearDialog()
            dialog.isCancelable = false
            dialog.show(supportFragmentManager, "CacheClearDialog")
            sendTrackingEvent(getString(R.string.mypage_cacheClear))
        }

        // ログイン状態表示
        if (Lorsanix.recommendEnabled){
            // The LoLa and video login-status block shows only when recommendEnabled is set, and
            // onResume refreshes its text under the same condition.
            binding.loginStatus.visibility = View.VISIBLE
        }
        // Called on every creation; InAppReview decides whether a review is actually requested.
        InAppReview.maybeRequestReview(applicationContext, this)

        EventBus.get().postScreenView(EmptyScreenView())

    }

    /**
     * Redraws the login summary once billing reports ready, so flags updated by billing appear
     * without reopening the screen.
     */
    override fun onBillingReady() {
        updateLoginInfo()
    }

    override fun onBillingUnavailable() { /* 何もしない */ }

    override fun onPurchaseAcknowledged(success: Boolean) { /* 何もしない */ }

    /**
     * Registered as a property initializer so it exists before the activity starts, which the
     * activity-result API requires; any result, whatever its code, redraws the login summary.
     */
    private val startForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        updateLoginInfo()
    }

    /**
     * The listener is cleared on pause and set again on resume, so billing callbacks reach this
     * instance only while it is in the foreground and the manager keeps no reference to a paused
     * screen.
     */
    override fun onPause() {
        super.onPause()
        // 退避：同じインスタンスの参照を手放す
        Lorsanix.Accessors.getBillingManager().listener = null
    }

    override fun onResume() {
        super.onResume()
        // Refreshed only when the status block is shown, matching the condition in onCreate.
        if (Lorsanix.recommendEnabled) updateLoginStatus()
        Lorsanix.Accessors.getBillingManager().listener = this
    }

    /**
     * ログイン状態を画面表示に反映する
     *
     * Note:
     * - UI スレッドで呼び出すこと（TextView 更新を行う）
     */
    fun updateLoginStatus() {
        // LoLaのログイン状態表示
        val isLoggedIn = LolaLoginHelper.getInstance().lolaClient.isLoggedIn()
        // Shows the LoLa client's live state, while the video status below comes from the stored
        // KEY_LOGGED flag (default false), so the two can disagree.
        binding.lolaLoginStatus.text = if (isLoggedIn) "ログイン" else "ログアウト"

        // 動画のログイン完了状態表示
        val isLoginDone = SettingRepository().prefs.getBoolean("KEY_LOGGED", false)
        binding.videoLoginStatus.text = if (isLoginDone) "完了" else "未完了"
    }

    /**
     * ログイン・加入・購入状態を画面表示に反映する
     */
    fun updateLoginInfo() {
        // The membership column shows "ー" when logged out, whatever value membershipActive holds.
        val auIdStatus = if (LolaLoginHelper.getInstance().lolaClient.isLoggedIn()) "ログイン済み" else "未ログイン"
        val auMaxStatus = if (LolaLoginHelper.getInstance().lolaClient.isLoggedIn()) {
            if (Lorsanix.membershipActive) "加入済み" else "未加入"
        } else "ー"
        val subsStatus = if (Lorsanix.subscriptionActive) "購入済み" else "未購入"
        // The paid icon follows isSubscriptionOrMembershipActive rather than the two flags tested
        // below.
        val iconRes = if (Lorsanix.Accessors.isSubscriptionOrMembershipActive()) R.drawable.mypage_user_paid else R.drawable.mypage_user_free
        // Membership takes precedence. With neither flag set the free text is used; with
        // membership, with or without a subscription, the paid text is used; with a subscription
        // alone, mypage_login_description_paid_no_data_max is used.
        val description = getString(
            when {
                !Lorsanix.membershipActive && !Lorsanix.subscriptionActive -> R.string.mypage_login_description_free
                Lorsanix.membershipActive -> R.string.mypage_login_description_paid
                else -> R.string.mypage_login_description_paid_no_data_max
            }
        )
        binding.loginInfoAuID.text = getString(R.string.mypage_login_info_auid, auIdStatus)
        binding.loginInfoAuMax.text = getString(R.string.mypage_login_info_auid_max, auMaxStatus)
        binding.loginInfoAuSubs.text = getString(R.string.mypage_login_info_subs, subsStatus)
        binding.loginInfoIcon.setImageResource(iconRes)
        binding.loginDescription.text = description
    }

    /**
     * A non-cancellable, nearly full-width dialog built from its own layout. It logs which button
     * was pressed by the button's text, and on confirm it wipes cached data and restarts the app.
     */
    class CacheClearDialog : DialogFragment() {
        /**
         * Used only for styling: onClick does nothing, and updateDrawState draws the matched text
         * bold and black with no underline.
         */
        class NoUnderlineSpan : ClickableSpan() {
            override fun onClick(widget: View) {}
            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.isUnderlineText = false     // 下線を消す
                textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                textPaint.color = Color.BLACK         // 文字色を黒固定にする
            }
        }

        @SuppressLint("UseKtx")
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val dialog = Dialog(requireContext())
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.window?.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())    // 背景を透明にする
            dialog.setCanceledOnTouchOutside(false) // 外側タッチで閉じないようにする

            // viewBinding 扱う
            val binding = DialogCacheClearBinding.inflate(requireActivity().layoutInflater)

            // ボタンのアクション
            binding.positiveButton.setClickAction {
                // The button text is logged as the event detail, which is what tells the two
                // buttons apart in the event.
                val message = binding.positiveButton.text.toString()
                logCacheClearEvent(message)
                // 確定時の処理
                cacheClear()
                dismiss()
            }
            binding.negativeButton.setClickAction {
                val message = binding.negativeButton.text.toString()
                logCacheClearEvent(message)
                dismiss()
            }

            // Opens the playback help page while the dialog stays open.
            binding.link.setClickAction { _ ->
                startActivity(Intent(requireContext(), WebActivity::class.java).apply{
                    putExtra("TITLE", this@CacheClearDialog.getString(R.string.mypage_help))
                    putExtra("URL", UrlConstants.playbackHelpUrl)
                })
            }

            // 本文のリンク文言を下線無し・黒文字＆太字に整形
            run{
                val message = getString(R.string.cacheClear_dialog_msg)
                val replaceWord = getString(R.string.cacheClear_watch_again)
                val pattern = java.util.regex.Pattern.compile(replaceWord)
                val spannable = message.toSpannable()
                val matcher = pattern.matcher(spannable)
                var start = 0
                var end = 0
                // Only the last match of the watch-again word survives the loop and is styled. If
                // the word never appears, start and end stay 0 and the span covers nothing; a
                // single match at indices 10 to 15 gets a span over exactly those indices.
                while (matcher.find()) {
                    start = matcher.start()
                    end = matcher.end()
                }
                spannable.setSpan(NoUnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.message.text = spannable
            }
            // Sets the inflated layout as the content of the plain Dialog before returning it.
            dialog.setContentView(binding.root)
            return dialog
        }

        /**
         * Clears in a fixed order: the data cache and the stored preferences first, then the
         * database, and only after that the splash screen is launched.
         */
        private fun cacheClear() {
            DataRepository().clearCache()
            // Removing KEY_SHOW_NOTIFICATION_ID resets the stored ID, so shouldShowNotice can show
            // the badge again for notices already seen.
            SettingRepository().prefs.edit().remove("KEY_SHOW_NOTIFICATION_ID").apply()
            SettingRepository().prefs.edit().remove("KEY_SEARCH_WORD_HISTORY").apply()

            //DB削除
            DBRepository().run{
                val cxt = requireContext()
                // The database is closed before its file is deleted and is then reopened through
                // the companion function, so later callers find an open, empty database.
                closeDatabase(cxt)
                deleteDatabase(cxt)
                DBRepository.reopenDatabase(requireContext())
            }

            // NEW_TASK together with CLEAR_TASK drops every existing activity, so the app restarts
            // from the splash screen with the cleared data.
            with(Intent(requireContext(), SplashActivity::class.java)) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(this)
            }
        }

        /**
         * Posts the cache-clear label together with the pressed button's text as one tap event.
         */
        private fun logCacheClearEvent(message: String) {
            EventBus.get().post(
                MyPageTapEvent(
                    getString(R.string.mypage_cacheClear),
                    message,
                ),
            )
        }

        /**
         * Each time the dialog resumes, sizes its window to 95% of the usable screen width,
         * centered, with height wrapping the content; for example, 1080 px becomes 1026 px. Below
         * Android 11 the width comes from the display size; from Android 11 it is the window
         * bounds minus the left and right system-bar insets.
         */
        override fun onResume() {
            if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
                //< API30(Android11)
                // Get screen width in pixels
                val window = dialog!!.window
                val point = Point()
                window!!.windowManager.defaultDisplay.getSize(point)
                val mWidth = point.x

                window.setLayout((mWidth * 0.95).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                window.setGravity(Gravity.CENTER)
            }else{
                //>＝ API30(Android11)
                val windowMetrics = requireActivity().windowManager.currentWindowMetrics
                val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
                // Insets that ignore visibility are subtracted even while the bars are hidden, so
                // the width does not change when the bars show or hide.
                val screenWidth = windowMetrics.bounds.width() - insets.left - insets.right

                val window = dialog!!.window
                if (window != null) {
                    window.setLayout((screenWidth * 0.95).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                    window.setGravity(Gravity.CENTER)
                }
            }

            super.onResume()

        }
    }
}
