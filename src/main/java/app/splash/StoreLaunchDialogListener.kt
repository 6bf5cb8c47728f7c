/*
 * Every click, whatever the button, asks the named store package to view the URL. If no activity
 * can handle it, or the start throws for another reason, a short toast is shown and the splash
 * activity stays open.
 */
package app.splash

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.au.lorsanix.ui.splash.SplashActivity

/**
 * SplashActivityのストア起動ダイアログ用リスナー
 */
class StoreLaunchDialogListener(private val activity: SplashActivity, private val url: String) : DialogInterface.OnClickListener
{
    override fun onClick(p: DialogInterface, p2: Int) {
        val a: Activity = activity
        try {
            a.startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                setPackage("com.android.vending")
            })
        } catch (e: Exception) {
            Toast.makeText(a, "ストアが見つかりません", Toast.LENGTH_SHORT).show()
        }
    }
}
