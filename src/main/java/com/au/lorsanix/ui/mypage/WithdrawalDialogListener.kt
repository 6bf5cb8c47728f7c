/*
 * Handles the buttons of the withdrawal dialog for the my page screen. Confirm removes the stored
 * viewing history and favorites, both in preferences and in the app-wide fields, and sends a
 * tracking event. It then logs out in the activity's lifecycle scope and updates the screen from
 * the result, while cancel and link do nothing.
 */
package com.au.lorsanix.ui.mypage

import android.widget.Toast
import androidx.lifecycle.lifecycleScope

import app.confirmmode.AlertDialogs
import app.login.LolaLoginHelper
import app.repository.SettingRepository

import com.au.aeonch.R
import com.au.lorsanix.Lorsanix

import kotlinx.coroutines.launch

/**
 * 退会ダイアログリスナー。
 */
internal class WithdrawalDialogListener(private val activity: MyPageActivity) :
    AlertDialogs.WithdrawalDialogFragment.WithdrawalListener {

    override fun onConfirmClicked() {
        // Each removal uses its own editor with apply, which writes asynchronously. Both
        // viewing-history keys are removed so neither stored form survives.
        val prefs = SettingRepository().prefs
        prefs.edit().remove("KEY_VIEWING_HISTORY_V2").apply()
        prefs.edit().remove("KEY_VIEWING_HISTORY").apply()
        // The in-memory copies are cleared along with the stored ones, so this run of the app
        // stops showing them.
        Lorsanix.viewingHistory = null
        SettingRepository().prefs.edit().remove("KEY_FAVORITE_CONTENTS").apply()
        Lorsanix.favoriteContents = null

        // The event is sent before the logout result is known, so it fires even when the logout
        // fails.
        MyPageActivity.sendTrackingEvent(activity.getString(R.string.mypage_withdrawal))

        // This is tied to the activity's lifecycle, so the logout and the screen update are
        // cancelled if the activity is destroyed first.
        activity.lifecycleScope.launch {
            // No withdrawal request exists on the API; withdrawing ends the au ID login and the
            // membership on this device, as logout does (it also drops the member's track id).
            val result = LolaLoginHelper.getInstance().logout()

            // The sections are hidden only on success. On failure the screen stays as it was and
            // only the failure toast appears.
            if (result) {
                activity.binding.loginInfoLayout.visibility = android.view.View.GONE
                activity.binding.memberSection.visibility = android.view.View.GONE
                activity.binding.withdrawalSection.visibility = android.view.View.GONE
                if (Lorsanix.recommendEnabled) activity.updateLoginStatus()
                activity.updateLoginInfo()
            }

            Toast.makeText(
                activity,
                if (result) "退会しました" else "退会に失敗しました",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onCancelClicked() {
    }

    override fun onLinkClicked() {
    }
}
