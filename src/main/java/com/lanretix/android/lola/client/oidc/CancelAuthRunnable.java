package com.lanretix.android.lola.client.oidc;

/** Cancels the login off the main thread, when the user left the Custom Tab without a redirect. */
public final class CancelAuthRunnable implements Runnable {

	@Override
	public final void run() {
		OidcManager.getInstance().cancelAuthentication();
	}

}
