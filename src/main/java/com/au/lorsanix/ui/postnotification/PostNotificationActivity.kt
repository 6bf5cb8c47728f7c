/*
 * Asks for the notification permission when the set button is tapped. If the permission is already
 * granted, the screen finishes at once with RESULT_OK. Otherwise a counter kept in preferences
 * chooses the next step: the first two taps show the system permission dialog, and later taps open
 * the app's notification settings. The dialog's answer and the return from settings both close the
 * screen. onCreate also records in preferences that this screen has been shown.
 */
package com.au.lorsanix.ui.postnotification

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.TitleBinding
import app.repository.SettingRepository
import app.ui.viewutil.ViewUtils

/**
 * POST_NOTIFICATIONS exists only from Android 13, so callers must start this screen only on that
 * level or higher.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
class PostNotificationActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_CODE = 0
    }

    lateinit var binding: TitleBinding

    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the activity starts. Whatever settings returns, the screen finishes without calling
     * setResult, so the caller gets the default canceled result.
     */
    val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            finish()
        }

    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity_post_notification.xmlをロードする
        binding = TitleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewUtils.setClickAction(binding.buttonSet) {
            val requestCode = DEFAULT_CODE
            val activity = this as Activity
            val permission: String = Manifest.permission.POST_NOTIFICATIONS
            val hasPermission: Int = ContextCompat.checkSelfPermission(activity, permission)
            val shouldShowExplanation: Boolean =
                ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
            val prefs = SettingRepository()
            // This is the number of times the system dialog has been requested, and it reads 0
            // when nothing is stored yet.
            val count =
                prefs.prefs.getInt("KEY_COUNT_POST_NOTIFICATION_PERMISSION", 0)
            when {
                hasPermission == PackageManager.PERMISSION_GRANTED -> { //既に許可されていた場合ここに来る
                    setResult(RESULT_OK)
                    finish()
                }
                // The checks run in order, so a granted permission wins first. With count 0 and
                // then 1 the dialog is shown. On the third tap count is 2, so the settings screen
                // opens instead.
                count >= 2 -> {
                    val intent = Intent().apply {
                        action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    }
                    settingsLauncher.launch(intent)
                }
                else -> {
                    val array = arrayListOf<String>()
                    array.add(Manifest.permission.POST_NOTIFICATIONS)
                    // The request code 10 is the value that onRequestPermissionsResult matches on.
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        10
                    )
                    // The counter goes up as soon as the request is issued, before any answer
                    // arrives, so a dismissed or denied dialog still counts.
                    SettingRepository().prefs.edit()
                        .putInt("KEY_COUNT_POST_NOTIFICATION_PERMISSION", count + 1).apply()
                }
            }
        }
        val prefs = SettingRepository()
        // This flag is written on every onCreate, including when the activity is recreated.
        prefs.prefs.edit().putInt("KEY_DISPLAYED_SCREEN_NOTIFICATION_PERMISSION", 1).apply()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any answer to request 10, granted or denied, gives RESULT_OK and closes the screen. The
        // caller must check the permission itself to learn the outcome.
        when (requestCode) {
            10 -> {
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
