/*
 * Debug screen with three actions: faking the login state, opening a debug info screen, and
 * exporting the app database. For the export, the database is reopened before the system document
 * picker opens, and the picker's result callback then shuts it down and copies its file. Faking is
 * refused while the LOLa client reports a real login.
 */
package com.au.lorsanix.debug

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.ui.binding.ActivityDebugBinding
import app.login.LolaLoginHelper
import app.repository.DBRepository
import app.repository.SettingRepository
import com.au.lorsanix.Lorsanix
import viewmodel.DebugViewModel
import app.ui.viewutil.setClickAction

class DebugActivity : BaseActivity() {

    companion object {
        const val NO_ID = 0
    }

    private lateinit var binding: ActivityDebugBinding
    /**
     * Registered as a property initializer so it exists before the activity starts, as the result
     * API requires. The callback shuts the database down for any result, including a cancelled
     * picker; a chosen location then gets a copy of the closed database file.
     */
    private val exportLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val databaseName = Lorsanix.database?.openHelper?.databaseName
        DBRepository.shutdownDatabase()
        val target = result.data?.data
        // The copy runs only if the user confirmed, a document URI came back and a database name
        // was read before shutdown; otherwise the shutdown still happens but nothing is written.
        if (result.resultCode == RESULT_OK && target != null && databaseName != null) {
            // openOutputStream can return null, in which case the copy is skipped without error.
            contentResolver.openOutputStream(target)?.use { output ->
                getDatabasePath(databaseName).inputStream().use { it.copyTo(output) }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val viewModel: DebugViewModel = ViewModelProvider(this@DebugActivity).get(DebugViewModel::class.java)
        // ログイン状態の偽装設定
        SettingRepository()
        binding.fakeLogin.text = "ログイン状態の偽装設定：無効"
        binding.fakeLogin.setClickAction {
            // While logged in, only a dialog is shown and the label keeps its current text.
            if (LolaLoginHelper.getInstance().lolaClient.isLoggedIn()) {
                AlertDialog.Builder(this@DebugActivity).apply {
                    setCancelable(false)
                    setMessage("現在ログイン中のため、偽装設定を変更出来ません。マイページ画面でログアウトしてください。")
                    // A null listener means OK just dismisses the dialog.
                    setPositiveButton("OK", null)
                    setCancelable(false)
                }.create().show()
            } else {
                SettingRepository()
                SettingRepository()
                // This screen only ever sets the label to enabled; no path here sets it back.
                binding.fakeLogin.text = "ログイン状態の偽装設定：有効"
                AlertDialog.Builder(this@DebugActivity).apply {
                    setCancelable(false)
                    setMessage("ログイン状態の偽装を有効にしました。LOLaを経由せずにログイン／ログアウトを行います。")
                    setPositiveButton("OK", null)
                    setCancelable(false)
                }.create().show()
            }
        }
        binding.debugInfo.setClickAction {
            startActivity(Intent(this, DebugInfoActivity::class.java))
        }
        binding.outputDB.setClickAction {
            // The user picks where to save the export, and EXTRA_TITLE pre-fills the suggested
            // file name.
            Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "*/*"
                putExtra(Intent.EXTRA_TITLE, "aeonch_database.db")
            }.let { intent ->
                DBRepository.reopenDatabase(this@DebugActivity)
                exportLauncher.launch(intent)
            }
        }
    }
}
