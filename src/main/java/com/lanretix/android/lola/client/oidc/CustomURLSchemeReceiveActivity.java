/*
 * Forwards the data URI of an incoming custom-scheme intent to OidcCustomTabsActivity and then
 * closes its own task. When OidcManager holds no OidcParam, or that param has no context, it
 * closes without forwarding anything.
 */
package com.lanretix.android.lola.client.oidc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Custom URL scheme receiver activity
 *
 */
public class CustomURLSchemeReceiveActivity extends AppCompatActivity {

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		OidcParam params = OidcManager.getInstance().getOidcParam();
		if (params == null || params.context == null) {
			finishAndRemoveTask();
			return;
		}

		Uri uri = getIntent().getData();
		Intent intent = new Intent();
		intent.setData(uri);
		// Clear-top combined with single-top lets a running OidcCustomTabsActivity receive the URI
		// through onNewIntent instead of a new instance being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("com.lanretix.android.lola.oidcCustomTabsFinish", true);
		intent.setClassName(getPackageName(), OidcCustomTabsActivity.class.getName());
		OidcManager.getInstance().getOidcParam().context.startActivity(intent);
		finishAndRemoveTask();

	}

}
