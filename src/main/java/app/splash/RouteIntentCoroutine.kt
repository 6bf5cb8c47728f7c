/*
 * Picks the activity to open after the splash from the launch intent's cmd extra and copies the
 * launch extras onto it. It then waits until the splash has been shown for at least a second, sets
 * the progress bar to 100, starts the activity and finishes the splash. A missing or unknown cmd
 * falls to the default branch, which chooses the home or channel screen by subscription state.
 * Only open-enquete leaves early, without the delay or finish.
 */
package app.splash

import android.content.Intent
import android.os.Bundle
import app.concurrent.CoroutineDelay
import app.repository.DataRepository
import app.repository.SettingRepository
import com.au.lorsanix.Lorsanix
import com.au.lorsanix.api.model.Notice
import com.au.lorsanix.campaign.CampaignWebActivity
import com.au.lorsanix.ui.HomeActivity
import com.au.lorsanix.ui.channel.MainActivity
import com.au.lorsanix.ui.drill.DrillActivity
import com.au.lorsanix.ui.map.MapActivity
import com.au.lorsanix.ui.mypage.MyPageActivity
import com.au.lorsanix.ui.recommend.RecommendEnqueteActivity
import com.au.lorsanix.ui.splash.SplashActivity
import com.au.lorsanix.ui.web.WebActivity

suspend fun SplashActivity.routeIntent()
{
    var i: Intent
    val e: Bundle? = this.intent?.extras
    val cmds: String? = e?.getString("cmd")
    when ( cmds ) {
        "open-home" -> { i = Intent(this, HomeActivity::class.java) }
        "open-channel", "open-direct-channel" -> { i = Intent(this, MainActivity::class.java) }
        "open-map" -> { i = Intent(this, MapActivity::class.java) }
        "open-notice"-> { val notice: Notice? = DataRepository().getNotice(); e?.putString( "URL", notice?.mypage_url ); i = Intent(this, WebActivity::class.java) }
        "open-campaign" -> { i = Intent(this, CampaignWebActivity::class.java) }
        "open-single-channel" -> { i = Intent(this, MainActivity::class.java) }
        "open-tag" -> { i = Intent(this, MainActivity::class.java) }
        "show-login-status" -> { Lorsanix.recommendEnabled = true; i = Intent(this, MyPageActivity::class.java) }
        "open-drill" -> { i = Intent(this, DrillActivity::class.java) }
        "open-course" -> { i = Intent(this, HomeActivity::class.java) }
        // The questionnaire comes back to the splash (enqueteLauncher); a failed fetch shows MessageGetJsonEnquetes.
        "open-enquete" -> { enqueteLauncher.launch(Intent(this, RecommendEnqueteActivity::class.java).putExtra("JSON_ENQUETES", viewModel.getJsonEnquetes() ?: return)); return }
        else -> {
            i = if ( Lorsanix.Accessors.isSubscriptionOrMembershipActive() ) Intent(this, HomeActivity::class.java) else Intent(this, MainActivity::class.java)
        }
    }

    i.apply { if (e != null) { putExtras(e) } }
    // Splash types 2 and 3 (DEFAULT, FIRST) reset KEY_REQUEST_ENQUETES_FIRST to false.
    when ( viewModel.getSplashType() ) {
        2, 3->  { SettingRepository().prefs.edit().putBoolean("KEY_REQUEST_ENQUETES_FIRST", false).apply() }
    }
    // スプラッシュを最低1秒表示する
    val duration = (System.currentTimeMillis() - startTimeMillis)
    // For example, 300 ms since startTimeMillis gives a 700 ms delay, and 1500 ms gives none.
    val delay =  if ( duration > 1000 ) ( 0L ) else ( 1000L - duration )
    CoroutineDelay.delay(delay)

    binding.progressBar.progress = 100
    startActivity(i)
    finish()
}
