package com.au.lorsanix.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.BaseActivity
import app.billing.ResultListener
import app.channel.callbacks.ScreenStateObserver
import app.repository.SettingRepository
import app.splash.checkVersion
import app.splash.routeIntent
import app.ui.binding.ActivitySplashBinding
import com.au.lorsanix.model.GuideSetting
import com.au.lorsanix.ui.tutorial.TutorialActivity
import com.au.lorsanix.worker.MapWorker
import kotlinx.coroutines.launch

/**
 * The launcher. It checks the version, asks for the notification permission once, syncs the master
 * data with a progress bar, then routes to the screen the intent names (routeIntent).
 */
class SplashActivity : BaseActivity() {

    lateinit var binding: ActivitySplashBinding
    lateinit var viewModel: SplashViewModel

    /** When the screen was created; routeIntent keeps the splash up at least one second from it. */
    var startTimeMillis: Long = 0L

    /** Shows the first guide; its answer reaches ResultListener. */
    val tutorialLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultListener(this))

    /** Shows the questionnaire; its answer is stored, then the splash routes on as with no command. */
    val enqueteLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.data?.let { SettingRepository().saveEnqueteResult(it) }
            intent.removeExtra("cmd")
            lifecycleScope.launch { routeIntent() }
        }

    /** Shows PostNotificationActivity; whatever it answers, the splash goes on. */
    val notificationPermissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onPermissionChecked() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTimeMillis = System.currentTimeMillis()
        MapWorker.enqueue(this)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this).get(SplashViewModel::class.java)
        viewModel.uiState.observe(this, ScreenStateObserver(this, 2))
        lifecycleScope.launch { checkVersion(viewModel) }
    }

    /**
     * The permission step is done: it is counted, so later launches skip it, and the splash goes on.
     */
    fun onPermissionChecked() {
        val prefs = SettingRepository().prefs
        val count = prefs.getInt("KEY_COUNT_POST_NOTIFICATION_PERMISSION", 0)
        prefs.edit().putInt("KEY_COUNT_POST_NOTIFICATION_PERMISSION", count + 1).apply()
        proceedToNext()
    }

    /** Syncs the master data; its end (Idle) routes on. */
    fun proceedToNext() {
        viewModel.getJsonStart(binding.progressBar)
    }

    /** Back from the first guide: the Loading step again, which now asks for the permission. */
    fun goToHome() {
        viewModel.uiState.value = SplashViewModel.UiState.Loading
    }

    fun goToTutorial() {
        tutorialLauncher.launch(Intent(this, TutorialActivity::class.java).putExtra("TYPE", GuideSetting.Type.First))
    }
}
