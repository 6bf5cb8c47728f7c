/*
 * Every click, whatever the button, opens the URL and then finishes the splash activity.
 */
package app.splash

import android.content.DialogInterface
import app.concurrent.CoroutineDelay
import com.au.lorsanix.ui.splash.SplashActivity

/**
 * SplashActivityのダイアログ用リスナー: URLを開いてActivityを終了する
 */
class OpenUrlDialogListener(private val activity: SplashActivity, private val url: String): DialogInterface.OnClickListener
{
    override fun onClick(p: DialogInterface?, p2: Int)
    {
        CoroutineDelay.openUrl(activity, url, false)
        activity.finish()
    }
}
