/*
 * Passes the stored intent's data URI to OidcManager.finishAuthentication, which
 * OidcCustomTabsActivity runs on a new thread.
 */
package com.lanretix.android.lola.client.oidc;

import android.content.Intent;

public final class FinishAuthRunnable implements Runnable {
	
	public final Intent intent;

	public FinishAuthRunnable(Intent intent) {
		this.intent = intent;
	}

	@Override
	public final void run() {
		OidcManager.getInstance().finishAuthentication(intent.getData());
	}

}
