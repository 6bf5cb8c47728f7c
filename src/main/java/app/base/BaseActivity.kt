/*
 * Provides the shared screen behaviour for the app's activities: opening outer content and
 * campaigns, one progress dialog, login with retry, tag navigation, screen measurement, and
 * navigation bar setup with the notice badge. The paused flag and the pendingResumes queue work as
 * a gate. onPause closes it, and onResume reopens it and resumes every parked continuation.
 * waitForResume either passes straight through or parks the caller until then.
 * launchWithViewModelScope waits at that gate before it shows or dismisses the progress fragment,
 * so those steps run only while the activity is resumed.
 */
package app.base

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MarginLayoutParamsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.concurrent.CoroutineDelay
import app.config.ProgressDialogFragment
import app.confirmmode.AlertDialogs
import app.confirmmode.ChannelClickHandler
import app.confirmmode.CirculationClickHandler
import app.confirmmode.DateTimeUtils
import app.confirmmode.DialogResultListener
import app.confirmmode.DrillClickHandler
import app.confirmmode.ImageClickAction
import app.confirmmode.MapClickHandler
import app.confirmmode.MyPageClickHandler
import app.content.model.Content2
import app.login.LolaLoginHelper
import app.repository.DataRepository
import app.repository.SettingRepository
import app.ui.binding.NaviBarBinding
import app.ui.viewutil.setClickAction
import com.au.aeonch.R
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.campaign.CampaignWebActivity
import com.au.lorsanix.ui.CirculationActivity
import kotlin.coroutines.resume
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

open class BaseActivity : AppCompatActivity() {

    /**
     * Holds the one progress dialog instance; null means none is shown. Only showProgress creates,
     * updates or clears it.
     */
    private var progressDialog: ProgressDialogFragment? = null
    /**
     * Starts false, so waitForResume does not block before the first onPause.
     */
    private var paused = false
    /**
     * Holds the continuations parked by waitForResume while paused; onResume drains this list.
     */
    private val pendingResumes = ArrayList<Continuation<Unit>?>()
    private lateinit var viewModel: ClearContentItemsTransaction
    /**
     * handleLoginResult returns this value. OPEN_SINGLE_CHANNEL leaves opening the channel to the
     * caller.
     */
    enum class ChannelOpenResult {
        NONE, OPEN_SINGLE_CHANNEL
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ClearContentItemsTransaction::class.java)
    }

    /**
     * Treats a null outerContents as false. For outer content that needs login, the login runs
     * asynchronously and this returns NONE at once. The campaign opens later, and only if the
     * login result is LOGGED.
     */
    fun handleLoginResult(content: Content2): ChannelOpenResult {
        val item = content.item
        val isOuterContent = item.outerContents ?: false
        if (isOuterContent) {
            if (item.externalNeedLogin == true) {
                launchWithViewModelScope { isSuccess ->
                    if (isSuccess) {
                        openCampaign(item.externalShow, item.externalUrl, item.name)
                    }
                }
            } else {
                openCampaign(item.externalShow, item.externalUrl, item.name)
            }
        } else if (item.player == 1) {
            // A player value of 1 is the only inner-content case that returns OPEN_SINGLE_CHANNEL.
            // Any other value, including null, shows a toast and returns NONE.
            return ChannelOpenResult.OPEN_SINGLE_CHANNEL
        } else {
            Toast.makeText(this, "内部コンテンツ:player情報不明", Toast.LENGTH_SHORT).show()
        }
        return ChannelOpenResult.NONE
    }

    /**
     * A null or empty message dismisses the dialog and forgets it. The first non-empty message
     * creates the fragment under the tag "progress-dialog". Later messages only rewrite
     * R.id.message, and that write is skipped while the fragment's dialog is still null.
     */
    fun showProgress(message: String?) {
        if (message.isNullOrEmpty()) {
            progressDialog?.dismiss()
            progressDialog = null
        } else {
            if (progressDialog == null) {
                progressDialog = ProgressDialogFragment(message)
                progressDialog!!.show(supportFragmentManager, "progress-dialog")
            } else {
                progressDialog!!.dialog?.findViewById<TextView>(R.id.message)?.text = message
            }
        }
    }

    /**
     * Only mode 2 opens the in-app CampaignWebActivity with the URL and title extras. Every other
     * mode, including null, hands the URL to CoroutineDelay.openUrl with the flag true.
     */
    fun openCampaign(mode: Int?, url: String?, title: String?) {
        if (mode == 2) {
            val intent = Intent(this, CampaignWebActivity::class.java)
            intent.putExtra("CAMPAIGN_EXTERNAL_URL", url)
            intent.putExtra("TITLE", title)
            this.startActivity(intent)
        } else {
            CoroutineDelay.openUrl(this, url, true)
        }
    }

    //タグを開く(OTT系列ならOTTリスト，そうでなければキーワード検索)
    open fun openCirculation(tag: String) {
        val dbr = DataRepository()
        // Stays false when the map is null, so a missing map always leads to the keyword search
        // screen.
        var existFlg = false
        dbr.getOttOrganizationMap()?.also {
            existFlg = it.containsKey(tag)
        }
        val intent = if(existFlg) {
            Intent(this, CirculationActivity::class.java).apply {
                putExtra("INIT_SCREEN", "OTT")
                putExtra("TAG", tag)
            }
        } else {
            Intent(this, CirculationActivity::class.java).apply {
                putExtra("INIT_SCREEN", "SEARCH")
                putExtra("SEARCH_TEXT", tag)
            }
        }
        startActivity(intent)
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false

        // suspendCoroutine で待機しているすべての Continuation に Unit を resume させる
        for (c in pendingResumes) {
            // Each parked coroutine continues from its waitForResume call. The list is then
            // cleared, because resuming the same continuation a second time throws.
            c?.resume(Unit)
        }
        pendingResumes.clear()
    }

    /**
     * onResume が完了するまで待機する suspend 関数。
     * すでに resume 済み（paused==false）なら即座に下の処理へ移り，
     * まだなら pendingResumes に Continuation を登録して待機します。
     */
    suspend fun waitForResume() {
        suspendCoroutine<Unit> { cont ->
            if (!paused) {
                // 既に resume 済みなら即続行
                cont.resume(Unit)
            } else {
                // まだ onPause 中なら待機キューに入れる
                pendingResumes.add(cont)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // 既定のパーミッション結果処理を継承
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // ログインヘルパーのインスタンスを参照するのみ（処理なし）
        if( null==LolaLoginHelper.getInstance() ) {
        }
    }

    /**
     * Runs on lifecycleScope, so the login coroutine is cancelled when the activity is destroyed.
     * Waiting for resume first keeps the progress fragment from being shown after state is saved,
     * which would throw from the fragment commit.
     */
    fun launchWithViewModelScope(callback: (Boolean) -> Unit) {
        lifecycleScope.launch{
            //resumeを待機
            waitForResume()
            // Loginを行う
            showProgress(getString(R.string.progress_login))
            var ret = LolaLoginHelper.getInstance().loginAndRecover(this@BaseActivity)
            // Retries for as long as the login reports either unbalance result, with no retry
            // limit. Any other result ends the loop.
            while (ret == LolaLoginHelper.LoginResult.LOGGED_UNBALANCE ||
                ret == LolaLoginHelper.LoginResult.LOGGED_UNBALANCE_ACST
            ) {
                // Suspends until the dialog's listener resumes this continuation. The next login
                // attempt starts only after the user answers the retry dialog.
                suspendCoroutine<Unit> { continuation ->
                    AlertDialogs.show(
                        this@BaseActivity,
                        "認証中に失敗しました。\n再度お試しください",
                        DialogResultListener(continuation),
                        "再試行"
                    )
                }
                ret = LolaLoginHelper.getInstance().loginAndRecover(this@BaseActivity)
            }
            // resumeを待機
            waitForResume()
            showProgress(null)
            // ログイン成功かどうかを通知
            callback(ret == LolaLoginHelper.LoginResult.LOGGED)
        }
    }

    /**
     * Shows a non-cancellable alert with an empty title. The single OK button has no listener, so
     * pressing it just closes the dialog.
     */
    fun showAlert(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setTitle("")
        builder.setMessage(message)
        builder.setPositiveButton(
            "OK",
            null
        )
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }

    companion object {
        @JvmStatic
        fun measureTextWidth(textView: TextView): Int {
            // Measures the whole text as one unwrapped line. Margins are added only when the
            // layout params carry them. For example, text 100, margins 8 and 8, and padding 4 and
            // 4 give 124.
            val textWidth = Layout.getDesiredWidth(textView.text, textView.paint).toInt()
            val lp = textView.layoutParams
            return textWidth + (if (lp is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(
                lp
            ) else 0) +
                    (if (lp is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginEnd(
                        lp
                    ) else 0) + textView.paddingStart + textView.paddingEnd
        }
    }

    //画面幅を取得
    fun getScreenWidth(): Int {
        val outMetrics: DisplayMetrics
        var width: Int
        // From API 30 the width comes from the window bounds, which include system bar areas.
        // Older versions read widthPixels from the default display's metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics =
                (getSystemService(WINDOW_SERVICE) as WindowManager).currentWindowMetrics
            width = windowMetrics.bounds.width()
        } else {
            outMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getMetrics(outMetrics)
            width = outMetrics.widthPixels
        }
        return width
    }

    /**
     * ナビゲーションバーのセットアップ
     * @param binding ナビゲーションバーのバインディング
     */
    fun bindNavigation(binding: NaviBarBinding, status: Int) {
        // Status 5 leaves the stored value unchanged, so the last other status stays highlighted.
        // For example, status 3 is stored, gives index 2, and switches the channel icon.
        if(status != 5)
            Lorsanix.pollIntervalMinutes = status
        // Status n is tab index n - 1. Indices without a branch, such as 4, leave every icon at
        // its default image.
        when (Lorsanix.pollIntervalMinutes - 1) {
            0 -> binding.homeIcon.setImageResource(R.drawable.ic_navi_home)
            1 -> binding.mapIcon.setImageResource(R.drawable.ic_navi_map)
            2 -> binding.channelIcon.setImageResource(R.drawable.ic_navi_channel)
            3 -> binding.mypageIcon.setImageResource(R.drawable.ic_navi_mypage)
            5 -> binding.favoriteIcon.setImageResource(R.drawable.ic_navi_favorite)
            6 -> binding.aiDrillIcon.setImageResource(R.drawable.ic_navi_ai_drill)
        }
        //各項目タップ時の遷移
        binding.homeIcon.setClickAction(ImageClickAction(this, binding, status))
        binding.mapIcon.setClickAction(MapClickHandler(this, binding, status))
        binding.channelIcon.setClickAction(ChannelClickHandler(this, binding, status))
        binding.mypageLayout.setClickAction(MyPageClickHandler(this, binding, status))
        binding.aiDrillIcon.setClickAction(DrillClickHandler(this, binding, status))
        binding.favoriteIcon.setClickAction(CirculationClickHandler(this, binding, status))


        //バッジを***システム情報**が未読の場合は赤丸
        DataRepository().getNotice()?.also { notice ->
            // 既読状態を判定（既読IDに達していれば非表示）
            val isNewById = notice.notice_id?.let {
                // The default of -1 makes any non-negative notice id count as unread, and a null
                // id also counts as unread. For example, a stored 12 and a notice_id of 13 is
                // unread.
                SettingRepository().prefs.getInt("KEY_SHOW_NOTIFICATION_ID", -1) < it.toInt()
            } ?: true
            // 「未読」かつバッジ有効・期間内の場合のみバッジを表示
            binding.mypageBadge.visibility =
                if (isNewById && notice.badge == true &&
                    DateTimeUtils.isWithinPeriod(
                        notice.start_datetime,
                        notice.end_datetime,
                        confirmMode = false
                    )
                ) View.VISIBLE else View.GONE
        } ?: run {
            // Notice が null の場合はバッジを隠す
            binding.mypageBadge.visibility = View.GONE
        }
    }
}
