package com.lanretix.android.lola.client.oidc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * OIDC の認証UI（WebView）を管理する Activity: the fallback when Chrome offers no Custom Tabs. It opens the
 * authorization URL and, once the page goes to the redirect URL, hands that URI to OidcManager as
 * OidcCustomTabsActivity.onNewIntent does (retry or finish). Back cancels the login.
 */
public class OidcWebViewActivity extends AppCompatActivity {

    private String redirectUrl;

    private WebView webView;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String startUrl = getIntent().getStringExtra("com.lanretix.android.lola.oidcWebViewStartUrl");
        redirectUrl = getIntent().getStringExtra("com.lanretix.android.lola.oidcWebViewRedirectUrl");

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(view, request.getUrl());
            }
        });
        setContentView(webView);
        if ((savedInstanceState == null || webView.restoreState(savedInstanceState) == null) && startUrl != null) {
            webView.loadUrl(startUrl);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    /** True when the URL is the redirect, which is handled here instead of being loaded. */
    final boolean handleUrl(WebView view, Uri uri) {
        if (redirectUrl == null || !uri.toString().startsWith(redirectUrl)) {
            return false;
        }
        OidcManager manager = OidcManager.getInstance();
        if (manager.isRetryRequired(uri)) {
            OidcParam.AuthUrlResult authUrl = manager.getOidcAuthzAuReqRetryUrl(uri);
            if (authUrl.retry.getStatus() == 0) {
                view.loadUrl(authUrl.url);
                return true;
            }
            new Thread(new RetryFailedRunnable(authUrl)).start();
        } else {
            new Thread(new FinishAuthRunnable(new Intent().setData(uri))).start();
        }
        finishAndRemoveTask();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        new Thread(new CancelAuthRunnable()).start();
    }
}
