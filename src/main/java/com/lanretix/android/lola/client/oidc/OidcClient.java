package com.lanretix.android.lola.client.oidc;

/** The OIDC client side of the LOLa login: the parameters a login through an activity is started with. */
public final class OidcClient {

    private OidcClient() {
    }

    /** Redirect URL of the app, and the SDK settings (environment, link prefix, package). */
    public static final class OidcParam {
        public String redirectUrl;
        public String env;
        public String linkPrefix;
        public String packageName;
    }
}
