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
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The neutral button does nothing.
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                activity.startActivity(Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(url)
                    // Restricts the intent to the Play Store app instead of letting any browser
                    // handle it.
                    setPackage("com.android.vending")
                })
                activity.finish()
            }
            // Cancel goes on as after the version check: the first guide and permission step, then the sync.
            DialogInterface.BUTTON_NEGATIVE -> { activity.viewModel.uiState.value = SplashViewModel.UiState.Loading }
        }
    }
}
