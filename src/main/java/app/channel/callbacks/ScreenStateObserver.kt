/*
 * Reacts to observed state changes for one of three screens, picked by the type given at
 * construction. For the channel fragment it releases the player when loading begins. For the
 * recommendation survey it enables the complete button from a validation result. For splash it
 * maps each UiState to a dialog, a navigation step, a notification permission step or intent
 * routing. Every splash dialog here is non-cancelable, so back presses and outside touches do not
 * dismiss it and only its buttons close it.
 */
package app.channel.callbacks

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import app.base.DialogClickListener
import app.dialog2.ClickDispatcher
import app.repository.SettingRepository
import app.splash.ConfirmModeDialogListener
import app.splash.OpenUrlDialogListener
import app.splash.StoreLaunchDialogListener
import app.splash.UpdateDialogListener
import app.splash.routeIntent
import com.au.aeonch.R
import com.au.lorsanix.model.GuideSetting
import com.au.lorsanix.ui.channel.ChannelItemFragment
import com.au.lorsanix.ui.channel.ChannelViewModel
import com.au.lorsanix.ui.postnotification.PostNotificationActivity
import com.au.lorsanix.ui.recommend.RecommendEnqueteActivity
import com.au.lorsanix.ui.recommend.RecommendViewModel
import com.au.lorsanix.ui.splash.SplashActivity
import com.au.lorsanix.ui.splash.SplashViewModel
import kotlinx.coroutines.launch

/**
 * One observer for three owners, and type decides the cast: 0 expects ChannelItemFragment, 1
 * RecommendEnqueteActivity, anything else SplashActivity. A mismatched owner throws
 * ClassCastException on the first change.
 */
class ScreenStateObserver(
  private val owner: Any,
  private val type: Int,
) : Observer<Any?> {

  /**
   * A value that matches none of the branches for the chosen screen leaves that screen untouched.
   */
  override fun onChanged(value: Any?) {
    when (type) {
      0 -> {
        val thiz = owner as ChannelItemFragment
        // Releases the player on entering the loading state unless playbackState is 2 (paused); needReset
        // makes the next start restart it.
        if (value == ChannelViewModel.ChannelViewState.ChannelViewStateLoading && thiz.playbackState != 2) {
          // When pritatiaPlayer is null nothing is released, but needReset is still set.
          thiz.pritatiaPlayer?.release()
          thiz.needReset = true
        }
      }
      1 -> {
        val thiz = owner as RecommendEnqueteActivity
        // The boolean carried by Validate enables or disables the complete button. Any other
        // validation result leaves the button as it is.
        if (value is RecommendViewModel.ValidationResult.Validate) {
          thiz.binding.complete.isEnabled = value.result
        }
      }
      else -> {
        val thiz = owner as SplashActivity
        if (value is SplashViewModel.UiState.AppForceVersionUp) {
          val message = value.message
          // Only a positive store button is offered, unlike the optional update below, which also
          // has a cancel button; the listener gets the store url.
          val listener = StoreLaunchDialogListener(thiz, value.url)
          AlertDialog.Builder(thiz).apply {
            setCancelable(false)
            setMessage(message)
            setPositiveButton("\u30b9\u30c8\u30a2\u3078", listener)
            setCancelable(false)
          }.create().show()
        } else if (value is SplashViewModel.UiState.Maintenance) {
          val listener = OpenUrlDialogListener(thiz, value.url)
          AlertDialog.Builder(thiz).apply {
            setCancelable(false)
            setMessage(value.message)
            // Falls back to "OK" when the maintenance state supplies no button label.
            setPositiveButton(value.button ?: "OK", listener)
            setCancelable(false)
          }.create().show()
        } else if (value is SplashViewModel.UiState.AppVersionUp) {
          // One listener serves both buttons; it tells them apart by the which argument of the
          // DialogInterface click callback.
          val listener = UpdateDialogListener(thiz, value.url)
          AlertDialog.Builder(thiz).apply {
            setTitle(null)
            setMessage(value.message)
            setPositiveButton("\u30b9\u30c8\u30a2\u3078", listener)
            setNegativeButton("\u30ad\u30e3\u30f3\u30bb\u30eb", listener)
            setCancelable(false)
          }.create().show()
        } else if (value is SplashViewModel.UiState.Loading) {
          val isGuideSetFirst = SettingRepository().isGuideSet(GuideSetting.Type.First)
          // Without the first guide setting stored, splash shows the first guide; its result comes
          // back here for the notification permission step.
          if (!isGuideSetFirst) {
            thiz.goToTutorial()
          } else {
            // The stored count defaults to 0 when it was never written, and any non-zero count
            // skips the permission step.
            val countPostNotificationPermission =
              SettingRepository().prefs.getInt("KEY_COUNT_POST_NOTIFICATION_PERMISSION", 0)
            // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
            // devices go straight on. Example: a count of 0 on API 33 with the permission not
            // granted reaches the launcher below.
            if (countPostNotificationPermission != 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
              thiz.proceedToNext()
            } else if (ContextCompat.checkSelfPermission(
                thiz,
                Manifest.permission.POST_NOTIFICATIONS,
              ) == PackageManager.PERMISSION_GRANTED
            ) {
              thiz.proceedToNext()
            } else {
              // Rather than requesting the permission here, the activity starts
              // PostNotificationActivity through its own launcher, which receives the result.
              thiz.notificationPermissionLauncher.launch(Intent(thiz, PostNotificationActivity::class.java))
            }
          }
        } else if (value is SplashViewModel.UiState.Idle) {
          val lifecycle = thiz.lifecycle
          // routeIntent runs in the activity's lifecycle coroutine scope, so it is cancelled if
          // the activity is destroyed.
          lifecycle.coroutineScope.launch {
            thiz.routeIntent()
          }
        } else if (value is SplashViewModel.UiState.Message) {
          val message = value.message
          val dialogClickListener = DialogClickListener(thiz, 0)
          AlertDialog.Builder(thiz).apply {
            setCancelable(false)
            setMessage(message)
            setPositiveButton("OK", dialogClickListener)
            setCancelable(false)
          }.create().show()
        } else if (value is SplashViewModel.UiState.MessageGetJsonEnquetes) {
          val listener3 = ClickDispatcher(thiz, 2)
          AlertDialog.Builder(thiz).apply {
            setCancelable(false)
            setMessage(value.message)
            setPositiveButton("OK", listener3)
            setCancelable(false)
          }.create().show()
        } else if (value is SplashViewModel.UiState.Hidden) {
          // The confirm-mode expiry notice takes its title and message from string resources, and
          // ConfirmModeDialogListener handles OK.
          val title = thiz.getString(R.string.confirm_mode_expire_title)
          val message = thiz.getString(R.string.confirm_mode_expire_msg)
          val listener = ConfirmModeDialogListener(thiz)
          AlertDialog.Builder(thiz).apply {
            setCancelable(false)
            title?.let { setTitle(it) }
            setMessage(message)
            setPositiveButton("OK", listener)
            setCancelable(false)
          }.create().show()
        }
      }
    }
  }
}
