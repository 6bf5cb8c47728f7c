/*
 * When run, passes the stored result's retry field to OidcManager.retryFailed.
 * OidcCustomTabsActivity runs it on a new thread.
 */
package com.lanretix.android.lola.client.oidc;

public final class RetryFailedRunnable implements Runnable {
	
	public final OidcParam.AuthUrlResult authUrlResult;

	public RetryFailedRunnable(OidcParam.AuthUrlResult authUrl) {
		authUrlResult = authUrl;
	}

	@Override
	public final void run() {
		OidcManager.getInstance().retryFailed(authUrlResult.retry);
	}

}
