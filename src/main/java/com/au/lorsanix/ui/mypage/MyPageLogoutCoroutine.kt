/*
 * Logs the user out through the login helper's suspending logout call, then, only on success,
 * hides the logout button and account views and refreshes the activity's login state. A toast
 * reporting the outcome and a tracking event follow in either case. It sets view properties, so it
 * must resume on the main thread.
 */
package com.au.lorsanix.ui.mypage

import android.widget.Toast
import app.login.LolaLoginHelper
import com.au.aeonch.R
import com.au.lorsanix.Lorsanix
import android.view.View

class MyPageLogoutCoroutine(
    val activity: MyPageActivity
) { suspend fun invokeSuspend() {
        val loginHelper = LolaLoginHelper.getInstance()
        // isSuccess decides both the toast text and whether any of the views below change.
        val isSuccess = loginHelper.logout()
        // ログアウト完了→画面表示更新
        var message: String = if (isSuccess) "ログアウトしました" else "ログアウトに失敗しました"
        if (isSuccess) {
            activity.binding.logoutButton.visibility = View.GONE
            activity.binding.accountInfoLayout.visibility = View.GONE
            activity.binding.accountNameText.visibility = View.GONE
            // updateLoginStatus runs only when the recommend flag is on, while updateLoginInfo
            // runs after every successful logout.
            if (Lorsanix.recommendEnabled) {
                activity.updateLoginStatus()
            }
            activity.updateLoginInfo()
        }

        // トースト表示
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

        // 計測タグ送信
        val mypageLogoutTrackingKey = activity.getString(R.string.mypage_logout)
        MyPageActivity.sendTrackingEvent(mypageLogoutTrackingKey)
    }
}
