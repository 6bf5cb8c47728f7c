/*
 * Handles a VIEW intent for a confirm-mode preview link and does nothing for any other action. If
 * the first guide is not set, or the first-enquete request flag is on, it shows only a
 * non-cancellable dialog. Otherwise it reads the query keys into a ConfirmInfo and computes a
 * validity flag. It builds a preview URL from GuideConstants.previewHost and those keys. The URL,
 * the params and the flag go to a ConfirmModeClickListener on a non-cancellable
 * InputKeyDialogFragment.
 */
package com.au.lorsanix.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.base.BaseActivity
import app.base.GuideConstants
import app.confirmmode.ConfirmModeClickListener
import app.confirmmode.ConfirmModeHelper
import app.repository.SettingRepository
import com.au.aeonch.R
import com.au.lorsanix.model.GuideSetting
import app.base.DialogClickListener

class DeepLinkPreviewActivity : BaseActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent?.action == Intent.ACTION_VIEW) {
            // True while the First guide setting has not yet been stored.
            val isBlank = !SettingRepository().isGuideSet(GuideSetting.Type.First)
            val isRequestCheck = SettingRepository().prefs.getBoolean("KEY_REQUEST_ENQUETES_FIRST", false)
            if (isBlank || isRequestCheck) {
                // 必須規約同意前であればダイアログ表示
                val builder: AlertDialog.Builder =
                    AlertDialog.Builder(this).apply {
                        // The dialog can only be left through OK, which is handled by
                        // DialogClickListener with mode DEFAULT_VALUE.
                        setCancelable(false)
                        setTitle(getString(R.string.confirm_mode_required_term_title))
                        setMessage(getString(R.string.confirm_mode_required_term_msg))
                        setPositiveButton("OK", DialogClickListener(this@DeepLinkPreviewActivity, mode = DEFAULT_VALUE))
                    }
                builder.run {
                    setCancelable(false)
                    create().show()
                }
            } else {
                // 確認モードヘルパー
                val confirmModeHelper = ConfirmModeHelper(this)

                val activity = confirmModeHelper.activity
                val uri: Uri? = activity.intent?.data
                val params = ConfirmModeHelper.ConfirmInfo().apply {
                    cpName = uri?.getQueryParameter("cpnm")
                    did = uri?.getQueryParameter("did")
                    appId = uri?.getQueryParameter("key1")
                    digest = uri?.getQueryParameter("key2")
                    // When key3 is absent, the contact info defaults to "0", so the environment
                    // check below still passes.
                    contactInfo = uri?.getQueryParameter("key3") ?: "0"
                    memo = uri?.getQueryParameter("key4")
                    tag = uri?.getQueryParameter("key5")
                    note = uri?.getQueryParameter("key6")
                    organizationPattern = uri?.getQueryParameter("key7")
                    uri?.getQueryParameter("domain")
                }

                // The four required keys must be non-empty and at most 100 characters each. The
                // appId must contain no "/", and the digest must start with the fixed zero prefix.
                // key3 must be "0", "1" or "2", and key5, if present, must parse as an int. The
                // URL is built even when this is false; the flag is passed to the listener.
                val result = (!params.cpName.isNullOrEmpty() && !params.did.isNullOrEmpty()
                        && !params.appId.isNullOrEmpty() && !params.digest.isNullOrEmpty()
                        && params.cpName!!.length <= 100 && params.did!!.length <= 100
                        && params.appId!!.length <= 100 && params.digest!!.length <= 100
                        && !params.appId!!.contains("/") && params.digest!!.startsWith("00000000")
                        && (params.contactInfo == "0" || params.contactInfo == "1" || params.contactInfo == "2")
                        && (params.tag == null || params.tag!!.toIntOrNull() != null))

                // 確認モードのURLを作成
                val sb = StringBuilder(GuideConstants.previewHost)
                // "1" adds "stg-" and "2" adds "dev-". Any other value adds nothing, just like
                // "0".
                when (params.contactInfo) {
                    "0" -> sb.append("")
                    "1" -> sb.append("stg-")
                    "2" -> sb.append("dev-")
                }
                sb.append("static")
                // key5 follows the host, as a port would.
                params.tag?.let { sb.append(":$it") }
                // Dots in appId become path separators. For example, appId "a.b.c" with key4 and
                // key6 absent gives previewHost + "static/a/b/c/version.json". With key3 "1" and
                // key5 "8080" it gives previewHost + "stg-static:8080/a/b/c/version.json".
                sb.append("/").append(params.appId?.replace(".", "/") ?: "").append("/")
                    .append(params.memo ?: "version").append(".").append(params.note ?: "json")
                val url = sb.toString()

                // 確認モードヘルパー起動
                val dialog = ConfirmModeHelper.InputKeyDialogFragment().apply {
                    onConfirmListener = ConfirmModeClickListener(url, this, params, result, confirmModeHelper)
                    isCancelable = false
                    arguments = Bundle().apply {
                        // The dialog fragment receives the screen width through its "width"
                        // argument.
                        putInt("width", activity.getScreenWidth())
                    }
                }
                // The dialog is shown on the helper's activity, under the fragment tag
                // "InputKeyDialog".
                dialog.show(activity.supportFragmentManager, "InputKeyDialog")
            }
        }
    }
}
