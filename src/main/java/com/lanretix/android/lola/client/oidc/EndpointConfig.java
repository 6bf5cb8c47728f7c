package com.lanretix.android.lola.client.oidc;

import app.base.GuideConstants;

import java.util.HashMap;

/**
 * Sign-in endpoints by LOLa environment (release, test_k1, test_k3). They point at GuideConstants.host, where no
 * sign-in service answers. Each authorization URL ends inside its query string, as OidcManager appends "&...".
 */
public final class EndpointConfig {

    public static final HashMap<String, String> authorizationUrls = new HashMap<>();
    public static final HashMap<String, String> connectCheckUrls = new HashMap<>();

    static {
        for (String env : new String[]{"release", "test_k1", "test_k3"}) {
            authorizationUrls.put(env, GuideConstants.host + "/lola/" + env + "/authorize?");
            connectCheckUrls.put(env, GuideConstants.host + "/lola/" + env + "/latest_version.json");
        }
    }

    private EndpointConfig() {
    }
}
