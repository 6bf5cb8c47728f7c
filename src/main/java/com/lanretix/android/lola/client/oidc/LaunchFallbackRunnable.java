package com.lanretix.android.lola.client.oidc;

/** Reports, off the main thread, that the Custom Tab could not be opened. */
public final class LaunchFallbackRunnable implements Runnable {

	@Override
	public final void run() {
		OidcManager.getInstance().lunchCustomTabsFailed();
	}

}
