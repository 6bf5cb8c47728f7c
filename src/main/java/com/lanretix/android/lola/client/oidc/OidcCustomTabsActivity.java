/*
 * Runs the OIDC login in a Chrome Custom Tab and handles its outcome. onCreate opens the URL from
 * the authentication-URL extra. The receiver activities later deliver the redirect to onNewIntent,
 * which either reopens a retry URL or finishes authentication, with OidcManager calls made on new
 * threads. onResume shares OidcManager's resume state with onNewIntent, and any resume while the
 * state is not INIT starts cancellation. Whenever Chrome cannot be launched, a fallback runnable
 * starts on a new thread and the task closes.
 */
package com.lanretix.android.lola.client.oidc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.browser.customtabs.CustomTabsIntent;

/**
 * OIDC の認証UI（Chrome Custom Tabs）を管理する Activity
 */
public class OidcCustomTabsActivity extends AppCompatActivity {

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance returns before launching, so recreation does not open the tab a
        // second time.
        if (savedInstanceState != null) {
            return;
        }

        // 認証UIを表示
        String authUrl = getIntent().getStringExtra("com.lanretix.android.lola.oidcAuthenticationUrl");
        boolean ret = false;
        try {
			CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
			// Pinning the package to Chrome makes launchUrl throw ActivityNotFoundException when
			// Chrome is missing, and that leaves ret false for the fallback below.
			intent.intent.setPackage("com.android.chrome");
			intent.launchUrl(this, Uri.parse(authUrl));
			ret = true;
        } catch (ActivityNotFoundException e) {
            /* NOP */
        }

        if (!ret) {
            // フォールバック
            new Thread(new LaunchFallbackRunnable()).start();
            finishAndRemoveTask();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (OidcManager.getInstance().isRetryRequired(intent.getData())) {
            // 再認証に必要な AuthURL を取得する。
            OidcParam.AuthUrlResult authUrl = OidcManager.getInstance().getOidcAuthzAuReqRetryUrl(intent.getData());
            // Only status 0 carries a usable retry URL; any other code is reported as a retry
            // failure.
            if (authUrl.retry.getStatus() == 0) {
                // OIDC再認証UI表示中状態を解除する。
                OidcManager.getInstance().setResumeState(OidcManager.ResumeState.INIT);
                boolean ret = false;

                // AuthURLで再認証する。
				try {
					CustomTabsIntent intentCustomTab = new CustomTabsIntent.Builder().build();
					intentCustomTab.intent.setPackage("com.android.chrome");
					intentCustomTab.launchUrl(this, Uri.parse(authUrl.url));
					ret = true;
				} catch (ActivityNotFoundException e) {
					 /* NOP */
				}

                // Suppresses the transition animation for the relaunched tab.
                overridePendingTransition(0,0);
                if (ret) {
                    return;
                }
                // フォールバック
                new Thread(new RetryFallbackRunnable()).start();
            } else {
                Thread thread = new Thread(new RetryFailedRunnable(authUrl));
                thread.start();
            }
        } else {
            // 認証を完了する。
            Thread thread = new Thread(new FinishAuthRunnable(intent));
            thread.start();
        }
        // Every path reaches this line except a successful retry launch, which returns early and
        // keeps this activity under the new tab.
        finishAndRemoveTask();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // 全画面表示にする
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            // Below API 30 the system-UI flag hides the status bar; from R onward, the insets
            // controller hides it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                final WindowInsetsController controller = decorView.getWindowInsetsController();
                if (controller != null) {
                    controller.hide(WindowInsets.Type.statusBars());
                }
            }
        }
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }

        // The first resume after a launch moves the state from INIT to WAIT_CANCEL. A later resume
        // with no reset to INIT in between is treated as a cancel, and the state returns to INIT
        // before the task closes.
        if (OidcManager.getInstance().getResumeState().equals(OidcManager.ResumeState.INIT)) {
            OidcManager.getInstance().setResumeState(OidcManager.ResumeState.WAIT_CANCEL);
        } else {
            Thread thread = new Thread(new CancelAuthRunnable());
            thread.start();
            OidcManager.getInstance().setResumeState(OidcManager.ResumeState.INIT);
            finishAndRemoveTask();
        }
    }

}
