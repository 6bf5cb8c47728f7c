package app.splash

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.au.lorsanix.ui.splash.SplashActivity
import com.au.lorsanix.ui.splash.SplashViewModel

/**
 * SplashActivityのストア起動／続行ダイアログ用リスナー
  */
class UpdateDialogListener(private val activity: SplashActivity, private val url: String?) : DialogInterface.OnClickListener
{
    override fun onClick(p: DialogInterface, p2: Int) {
        val a: SplashActivity = activity
        // -1 and -2 are BUTTON_POSITIVE and BUTTON_NEGATIVE. The neutral button does nothing.
        when (p2) {
            -1 -> {
                a.startActivity(Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(url)
                    // Restricts the intent to the Play Store app instead of letting any browser
                    // handle it.
                    setPackage("com.android.vending")
                })
                a.finish()
            }
            // Cancel goes on as after the version check: the first guide and permission step, then the sync.
            -2 -> { a.viewModel.uiState.value = SplashViewModel.UiState.Loading }
        }
    }
}
