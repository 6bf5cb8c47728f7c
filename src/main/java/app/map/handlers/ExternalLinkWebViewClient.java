/*
 * Hands every link the WebView tries to load to openUrl instead of loading it in place, and shows
 * a short toast if that throws ActivityNotFoundException.
 */
package app.map.handlers;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.concurrent.CoroutineDelay;

import com.au.lorsanix.ui.map.MapActivity;

/**
 * WebView 内のリンクを外部ブラウザで開くための WebViewClient。
 */
public final class ExternalLinkWebViewClient extends WebViewClient {

	public final MapActivity activity;

	public ExternalLinkWebViewClient(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		super.shouldOverrideUrlLoading(view, request);
		try {
			String str = null;
			Uri url;
			if ( request != null && (url = request.getUrl()) != null ) {
				str = url.toString();
			}
			CoroutineDelay.openUrl(this.activity, str, false);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this.activity, "外部ブラウザの起動に失敗しました", Toast.LENGTH_SHORT).show();
		}
		// Returning true tells the WebView not to load the URL itself, even when the launch
		// failed.
		return true;
	}
}
