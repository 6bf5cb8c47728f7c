package com.lanretix.android.lola.client.oidc;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import app.lola.error.LOLaErrorInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * OIDC parameters of one login: the calling activity and its settings, and the state, code verifier, redirect
 * URI and code that OidcManager keeps between the authorization request and the redirect.
 */
public final class OidcParam {
    public Activity activity;
    /** The context the redirect receivers start OidcCustomTabsActivity from. */
    public Context context;
    public AuthConfig config;
    public String state;
    public String code;
    public String codeVerifier;
    public String redirectUri;

    public OidcParam() {
    }

    public OidcParam(Activity activity, AuthConfig config) {
        this.activity = activity;
        this.context = activity;
        this.config = config;
    }

    /** A random base64url token (32 bytes) for state and nonce. */
    public static String randomToken() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** The PKCE S256 code challenge of a verifier: base64url of its SHA-256; null if SHA-256 is missing. */
    public static String toCodeChallenge(String codeVerifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** Settings of the authorization request; empty values take OidcManager's defaults. */
    public static final class AuthConfig {
        public String environment;
        public String provider;
        public boolean useRequestObject;
        public String authUrl;
        public String hostPrefix = "";
        public String pathSuffix = "";
        public String scope;
        public String prompt;
        public String extraParams;
        public String maxAge;
        public String nonce;
    }

    /** An authorization URL, or the error that kept it from being built. retry is the same error info. */
    public static final class AuthUrlResult {
        public final LOLaErrorInfo errorInfo;
        public final String url;
        public final LOLaErrorInfo retry;

        public AuthUrlResult(LOLaErrorInfo errorInfo, String url) {
            this.errorInfo = errorInfo;
            this.url = url;
            this.retry = errorInfo;
        }
    }
}
