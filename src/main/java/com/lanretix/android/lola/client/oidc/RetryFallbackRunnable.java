package com.lanretix.android.lola.client.oidc;

/** Reports, off the main thread, that the Custom Tab of a retry could not be opened. */
public final class RetryFallbackRunnable implements Runnable {

	@Override
	public final void run() {
		OidcManager.getInstance().lunchCustomTabsFailed();
	}

}
