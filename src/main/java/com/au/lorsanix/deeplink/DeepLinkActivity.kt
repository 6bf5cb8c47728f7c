/*
 * Handles a VIEW intent by finding the link that opened the app and then starting the screen that
 * link asks for. resolveUri first waits for a Firebase dynamic link and falls back to the intent's
 * data URI. It reads the query parameters into UriParams and posts them on the EventBus. onCreate
 * then picks a target by command, starting from SplashActivity with extras attached. It jumps
 * straight to a screen only when data is ready and, for most commands, skip-splash is "1". The
 * isBack flag decides whether the target replaces the current task, and the activity finishes
 * right after starting it.
 */
package com.au.lorsanix.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.coroutineScope
import com.au.aeonch.R
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.campaign.CampaignWebActivity
import com.au.lorsanix.ui.HomeActivity
import com.au.lorsanix.ui.channel.MainActivity
import com.au.lorsanix.ui.drill.DrillActivity
import com.au.lorsanix.ui.map.MapActivity
import com.au.lorsanix.ui.mypage.MyPageActivity
import com.au.lorsanix.ui.splash.SplashActivity
import com.au.lorsanix.ui.web.WebActivity
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import app.analytics.DeepLinkMessageEvent
import app.analytics.EventBus
import app.repository.DataRepository
import app.repository.SettingRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class DeepLinkActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Dynamic Link またはインテントのURIからパラメータを取得
     */
    private suspend fun resolveUri(): UriParams {
        // Suspends until the dynamic link lookup ends. A failure or a missing link both resume
        // with null, so the intent's own data URI is used instead. The listeners are not tied to
        // this activity, so they still fire after it stops; once it is destroyed the wait is
        // cancelled and a late result is ignored.
        val uri = suspendCancellableCoroutine<Uri?> { cont ->
                FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(intent)
                    .addOnSuccessListener(SuccessListener { cont.resume(it?.link) })
                    .addOnFailureListener { cont.resume(null) }
        } ?: intent?.data
        // Every field is null when no URI was found or its key is absent. Values stay raw strings,
        // and the routing branches parse any numbers later.
        return UriParams().apply {
            command = uri?.getQueryParameter("cmd")
            skipSplash = uri?.getQueryParameter("skip-splash")
            channelId = uri?.getQueryParameter("channel-id")
            contentsId = uri?.getQueryParameter("contents-id")
            campaignId = uri?.getQueryParameter("campaign-id")
            tag = uri?.getQueryParameter("tag")
            tracking = uri?.getQueryParameter("tracking")
            courseId = uri?.getQueryParameter("course-id")
        }.also {
            // The event is posted before routing and carries every field, including tracking,
            // which onCreate never reads.
            EventBus.getInstance().post(DeepLinkMessageEvent(it.command, it.skipSplash, it.channelId, it.contentsId, it.campaignId, it.tag, it.tracking, it.courseId))
        }
    }

    /**
     * Adapts a Kotlin lambda to the Play services listener interface. The link data may be null
     * when the intent holds no dynamic link, which resolveUri then treats like a failure.
     */
    class SuccessListener(
        private val callback: (PendingDynamicLinkData?) -> Unit
    ) : OnSuccessListener<PendingDynamicLinkData?> {
        override fun onSuccess(data: PendingDynamicLinkData?) = callback(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The version check runs on every creation, before the VIEW check, so launches that finish
        // at once still trigger it.
        SettingRepository().checkAppVersion(applicationContext)

        // The coroutine is tied to the lifecycle, so if the activity is destroyed while waiting
        // for the link, nothing is started.
        lifecycle.coroutineScope.launch {
            if (intent?.action != Intent.ACTION_VIEW) {
                finish()
                return@launch
            }

            val params = resolveUri()
            // Readiness is read only after the URI is resolved. Together with skip-splash it
            // decides whether a branch bypasses SplashActivity.
            val isDataFetched = DataRepository().isDataReady()

            // 遷移先の決定
            var intent = Intent(this@DeepLinkActivity, SplashActivity::class.java)
            // True means the target starts as the root of a cleared new task. The notice, campaign
            // and app-settings branches set it false, so their screen opens over the existing task
            // instead.
            var isBack = true

            // Commands are matched in order. An unknown command, or a known one missing its
            // required parameter, falls through to SplashActivity with no extras. For example,
            // cmd=open-channel&channel-id=5 without contents-id starts a bare SplashActivity.
            if (params.command == "open-map") {
                if (isDataFetched && params.skipSplash == "1") {
                    // マップ
                    intent = Intent(this@DeepLinkActivity, MapActivity::class.java)
                }
                intent.putExtra("cmd", params.command)
            } else if (params.command == "open-home") {
                if (isDataFetched && params.skipSplash == "1") {
                    // ホーム
                    intent = Intent(this@DeepLinkActivity, HomeActivity::class.java)
                }
                intent.putExtra("cmd", params.command)
            } else if (params.command == "open-channel" && params.contentsId != null) {
                // チャンネル
                if (isDataFetched && params.skipSplash == "1") {
                    intent = Intent(this@DeepLinkActivity, MainActivity::class.java)
                    // Every direct jump to MainActivity clears isAlreadyDisp first.
                    Lorsanix.channelStatus.isAlreadyDisp = false
                }
                intent.putExtra("cmd", params.command)
                intent.putExtra("channel-id", params.channelId)
                // The channel id is sent twice: once as the raw string and once as an int. For
                // example, "12" becomes 12, while "abc" or a missing value becomes -1.
                intent.putExtra("CHANNEL_ID", params.channelId?.toIntOrNull() ?: -1)
                intent.putExtra("contents-id", params.contentsId)

            } else if (params.command == "open-notice") {
                var url: String? = null
                if (isDataFetched && params.skipSplash == "1") {
                    // WEBビュー
                    intent = Intent(this@DeepLinkActivity, WebActivity::class.java)
                    // The notice is fetched only on the direct path. If getNotice returns null,
                    // the URL extra is put as null.
                    val resp =
                        DataRepository().getNotice()
                    resp?.let {
                        url = it.mypage_url
                    }
                    intent.putExtra("URL", url)
                    isBack = false
                }
                intent.putExtra("cmd", params.command)
                // The title extra is added on the SplashActivity path as well as on the
                // WebActivity path.
                intent.putExtra("TITLE", getString(R.string.mypage_notification))
            } else if (params.command == "open-direct-channel" && params.channelId != null) {
                if (isDataFetched && params.skipSplash == "1") {
                    intent = Intent(this@DeepLinkActivity, MainActivity::class.java)
                    Lorsanix.channelStatus.isAlreadyDisp = false
                }
                intent.putExtra("cmd", params.command)
                intent.putExtra("channel-id", params.channelId)
            } else if (params.command == "open-campaign" && params.campaignId != null) {

                // キャンペーン
                if (isDataFetched) {
                    intent = Intent(this@DeepLinkActivity, CampaignWebActivity::class.java)
                    isBack = false
                }
                intent.putExtra("cmd", params.command)
                // A non-numeric or missing campaign-id puts a null extra.
                intent.putExtra("CAMPAIGN_ID", params.campaignId?.toIntOrNull())
            } else if (params.command == "open-app-setting") {
                // 設定
                intent = Intent()
                intent.run {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    addCategory(Intent.CATEGORY_DEFAULT)
                    data = Uri.parse("package:$packageName")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                }
                isBack = false
            } else if (params.command == "open-enquete") {
                // Always goes to SplashActivity, and the cmd extra is attached only when data is
                // ready.
                if (isDataFetched) {
                    intent.putExtra("cmd", params.command)
                }
            } else if (params.command == "open-single-channel" && params.tag != null) {
                // 単独チャンネル
                if (isDataFetched && params.skipSplash == "1") {
                    intent = Intent(this@DeepLinkActivity, MainActivity::class.java)
                    Lorsanix.channelStatus.isAlreadyDisp = false
                }
                intent.putExtra("cmd", params.command)
                intent.putExtra("tag", params.tag)
                intent.putExtra("contents-id", params.contentsId)
            } else if (params.command == "open-tag" && !params.tag.isNullOrEmpty()) {
                if (isDataFetched && params.skipSplash == "1") {
                    intent = Intent(this@DeepLinkActivity, MainActivity::class.java)
                    Lorsanix.channelStatus.isAlreadyDisp = false
                }
                intent.putExtra("cmd", params.command)
                intent.putExtra("tag", params.tag)
            } else if (params.command == "show-login-status") {
                if (isDataFetched && params.skipSplash == "1") {
                    intent = Intent(this@DeepLinkActivity, MyPageActivity::class.java)
                    // The recommendation flag is set only when jumping directly to MyPageActivity.
                    Lorsanix.recommendEnabled = true
                }
                intent.putExtra("cmd", params.command)
            } else if (params.command == "open-detail") {
                // 詳細
                intent.putExtra("cmd", params.command)
            } else if (params.command == "open-drill") {
                // ドリル
                if (isDataFetched && params.skipSplash == "1") {
                    intent = Intent(this@DeepLinkActivity, DrillActivity::class.java)
                }
                intent.putExtra("cmd", params.command)
            } else if (params.command == "open-course") {
                if (isDataFetched && params.skipSplash == "1") {
                    // Courses open HomeActivity directly, the same target as open-home, but with
                    // course-id and contents-id extras.
                    intent = Intent(this@DeepLinkActivity, HomeActivity::class.java)
                }
                intent.putExtra("cmd", params.command)
                intent.putExtra("course-id", params.courseId)
                intent.putExtra("contents-id", params.contentsId)
            }

            if (isBack) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
                // アニメーションを無効にする
                overridePendingTransition(0, 0)
            }

            startActivity(intent)
            // Finishing here keeps this routing activity out of the back stack.
            finish()
        }
    }

    /**
     * A plain holder for the raw query values. Each field is null when its key is absent.
     */
    class UriParams {
        var command: String? = null
        var skipSplash: String? = null
        var channelId: String? = null
        var contentsId: String? = null
        var campaignId: String? = null
        var tag: String? = null
        var tracking: String? = null
        var courseId: String? = null
    }
}
