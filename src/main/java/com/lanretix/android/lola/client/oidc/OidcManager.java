/*
 * Runs an OpenID Connect authorization-code login from one shared object. startAuthentication
 * first checks connectivity with a blocking HEAD request and has LOLaHolder verify the
 * application. It then opens either a Custom Tabs activity or a WebView activity on an
 * authorization URL built with a random state, a nonce and a PKCE S256 code challenge. The
 * generated state, code verifier and redirect URI are stored in oidcParam, so finishAuthentication
 * can later compare the returned state and save the returned code. Each failure path goes through
 * finishFailed and a validated redirect goes through finishSuccess; both clear the cached MDN,
 * stop the lifecycle watcher and call the stored callback, then drop it.
 */
package com.lanretix.android.lola.client.oidc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanretix.android.lola.secure.RequestObjectParam;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import app.util.StringChecks;
import app.auth.lola.LOLaHolder;
import app.auth.lola.LOLaHolder.MdnResult;
import app.auth.lola.LOLaHolder.RequestObjectResult;
import network2.AndroidNetworkProvider;
import network2.NetworkCallbackRelay;
import network2.NetworkProvider;
import app.lola.error.ErrorCatalog;
import app.lola.error.LOLaErrorInfo;

/**
 * ログイン処理を管理するクラス
 */
public class OidcManager {

    /**
     * Created eagerly and never replaced. All login state below lives on this object, so only one
     * login can be tracked at a time.
     */
    private static final OidcManager instance = new OidcManager();

    /**
     * ログイン処理の状態
     */
    ResumeState resumeState = ResumeState.INIT;

    /**
     * ログイン処理のコールバック
     */
    private Callback callback;

    //********************
    // ログイン パラメーター関係
    //********************
    /** クライアントID */
    private String clientId;
    /** Oidc パラメータ */
    private OidcParam oidcParam;

    /**
     * Set only after the Custom Tabs activity is launched, and reset to null by stopWatching. The
     * finish and cancel methods therefore check it for null before use.
     */
    private ActivityWatcher activitySpy;

    /**
     * Private, so the instance returned by getInstance is the only one.
     */
    private OidcManager() {
        super();
    }

    /**
     * シングルトンのインスタンスを取得します。
     */
    public static OidcManager getInstance() {
        return instance;
    }


    /**
     * MDN 取得 API 呼び出しの共通処理
     *
     * @param successFlags 成功/失敗フラグの格納先
     * @param results      エラー情報の格納先
     * @param ni           NetworkProvider
     * @param latch        CountDownLatch
     * @param success      成功/失敗フラグ
     */
    private static void handleMdnLookup(
            boolean[] successFlags,
            LOLaErrorInfo[] results,
            NetworkProvider ni,
            CountDownLatch latch,
            boolean success) {

        // Results go into single-element arrays because the lambda in getMdnByIp can only capture
        // effectively final references; the waiting thread reads slot 0 afterwards.
        successFlags[0] = success;

        // Defaults to LOGIN_DEFAULT when no network was obtained. The IP-based MDN lookup runs
        // only when the provider reports success, and it is bound to that Network.
        LOLaErrorInfo prev = ErrorCatalog.LOGIN_DEFAULT; // 失敗時
        if (success) {
            LOLaHolder lolaHolder = LOLaHolder.getInstance();
            Network network = ni.getNetwork();
            MdnResult mdn = lolaHolder.getMdnByIP(network);
            prev = mdn.getErrorInfo();
        }
        results[0] = prev;
        // Counting down after both array writes lets the thread blocked in getMdnByIp see the
        // final values when await returns. Without this call, that thread would wait forever.
        latch.countDown();
    }

    /**
     * ログイン処理開始
     *
     * @param activity 呼び出し元のActivity
     * @param clientId LOLaクライアントID
     * @param config   認証設定
     * @param callback コールバック
     */
    public void startAuthentication(
            Activity activity,
            String clientId,
            OidcParam.AuthConfig config,
            Callback callback) {
        // Each call overwrites the parameters, callback and client ID, so the callback of a login
        // still in progress is replaced and will not be notified.
        this.oidcParam = new OidcParam(activity, config);
        this.callback = callback;
        this.clientId = clientId;

        LOLaHolder lolaHolder = LOLaHolder.getInstance();

        /*
         * 旧データの削除
         */
        lolaHolder.clearCachedMdn();

        // Stays null only on the paths that return after launching an activity. Every path that
        // falls through sets it before finishFailed.
        AuthResult result = null;

        /*
         * ネットワーク接続確認
         */
        boolean status = isNetworkConnect(oidcParam.config.environment);
        // isNetworkConnect and the later MDN lookup both block the calling thread, so this method
        // must run off the main thread, where Android rejects network access.
        if (status) {

            /*
             * LOLa SDK でアプリケーション検証
             */
            MdnResult mdn = lolaHolder.verifyApplication();
            // A status of 0 is treated as success throughout this class. Any other verification
            // result is handed to the callback unchanged.
            LOLaErrorInfo prev = mdn.getErrorInfo();

            /*
             * 【認可コード要求】を投げる際の条件チェック
             */
            if (prev.getStatus() == 0) {

                /*
                 * CustomTabs がサポートされているか確認
                 */
                if (CustomTabsSupport.isSupported(activity)) {

                    /*
                     * Chrome 標準ブラウザでの実行
                     */
                    if (CustomTabsSupport.isCustomTabsAvailable(activity)) {
                        // Both launch paths return without a result. The login completes later
                        // through finishAuthentication, a cancel method, retryFailed or
                        // lunchCustomTabsFailed.
                        doAuthenticationCustomTabs(clientId, activity);
                        return;

                        /*
                         * WebView での実行
                         */
                    } else {
                        // Taken when isSupported passes but isCustomTabsAvailable does not, so the
                        // login falls back to an in-app WebView.
                        doAuthenticationWebView(clientId, activity);
                        return;
                    }

                    /*
                     * Chrome無効時のエラー
                     */
                } else {
                    // If Custom Tabs are not supported at all, the login fails with
                    // CHROME_DISABLED instead of falling back to the WebView.
                    result = new AuthResult(ErrorCatalog.CHROME_DISABLED, null, null);
                }
            } else {
                result = new AuthResult(prev, null, null);
            }

        } else {
            // A failed connectivity check is reported before any verification work is done.
            result = new AuthResult(ErrorCatalog.SERVER_CONNECT_FAILED_00, null, null);
        }

        /*
         * ここに来た場合はエラー時の処理
         */
        finishFailed(result);
    }

    /**
     * Custom Tabs で認可コード要求を開始します。
     *
     * @param clientId LOLaクライアントID
     * @param activity 呼び出し元のActivity
     */
    private void doAuthenticationCustomTabs(String clientId, Activity activity) {
        // The MDN precheck runs only when no provider is set and a request object is wanted, which
        // is the case where getAuthenticationUrl builds a request object.
        if (!StringChecks.isNotEmpty(oidcParam.config.provider)) {
            if (oidcParam.config.useRequestObject) {
                LOLaErrorInfo extra = getMdnByIp(activity);
                // Only status 55 aborts here. Any other lookup result, including the LOGIN_DEFAULT
                // failure default, lets the URL build continue.
                if (extra.getStatus() == 55) {
                    AuthResult result = new AuthResult(ErrorCatalog.SYSTEM_ERROR_55, null, null);
                    finishFailed(result);
                    return;
                }
            }
        }

        AuthResult result;
        // effKid 0 is used on the first attempt. getOidcAuthzAuReqRetryUrl passes the eff_kid
        // value from the redirect instead.
        OidcParam.AuthUrlResult authUrlResult = getAuthenticationUrl(clientId, 0);

        /*
         * エラー情報あり
         */
        if (authUrlResult.errorInfo.getStatus() != 0) {
            result = new AuthResult(authUrlResult.errorInfo, null, null);
            finishFailed(result);
            return;
        }

        /*
         * 認可コード要求開始
         */
        setResumeState(ResumeState.INIT);
        // resumeState was reset to INIT just before this launch, so a value left by an earlier
        // attempt does not carry over.
        startCustomTabsActivity(authUrlResult.url);
    }

    private void startCustomTabsActivity(String authenticationUrl) {

        /*
         * intentにより【CustomTabsActivity】を表示する
         */
        Intent intentCustomTabsActivity = new Intent();
        // The URL travels as an intent extra under this key, so the receiving activity has to read
        // the same key.
        intentCustomTabsActivity.putExtra("com.lanretix.android.lola.oidcAuthenticationUrl", authenticationUrl);
        // An explicit component, built from the package name and class name, targets this app's
        // own activity.
        intentCustomTabsActivity.setClassName(oidcParam.activity.getPackageName(), OidcCustomTabsActivity.class.getName());
        oidcParam.activity.startActivity(intentCustomTabsActivity);
        // Registered on the Application, so it receives lifecycle events for every activity,
        // including the later destruction of the Custom Tabs activity.
        activitySpy = new ActivityWatcher(oidcParam.activity);
        oidcParam.activity.getApplication().registerActivityLifecycleCallbacks(activitySpy);
    }

    /**
     * WebView で【AuthRequest】要求を実行します。
     *
     * @param clientId LOLaクライアントID
     * @param activity 呼び出し元のActivity
     */
    private void doAuthenticationWebView(String clientId, Activity activity) {
        // Same MDN precheck as the Custom Tabs path. A status of 55 aborts with SYSTEM_ERROR_55.
        if (!StringChecks.isNotEmpty(oidcParam.config.provider)) {
            if (oidcParam.config.useRequestObject) {
                LOLaErrorInfo extra = getMdnByIp(activity);
                if (extra.getStatus() == 55) {
                    AuthResult result = new AuthResult(ErrorCatalog.SYSTEM_ERROR_55, null, null);
                    finishFailed(result);
                    return;
                }
            }
        }

        AuthResult result;
        // Built with effKid 0. A nonzero status means there is no URL and the login fails with
        // that error.
        OidcParam.AuthUrlResult authResult = getAuthenticationUrl(clientId, 0);

        /*
         * エラー情報あり
         */
        if (authResult.errorInfo.getStatus() != 0) {
            result = new AuthResult(authResult.errorInfo, null, null);
            finishFailed(result);
            return;
        }

        /*
         * 認可コード要求開始
         */
        String redirectUrl;
        try {
            redirectUrl = URLDecoder.decode(oidcParam.redirectUri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected to run. If it does,
            // the login ends with SYSTEM_ERROR_51_00.
            result = new AuthResult(ErrorCatalog.SYSTEM_ERROR_51_00, null, null);
            finishFailed(result);
            e.getMessage();
            return;
        }

        // No lifecycle watcher is registered on this path, so destroying the WebView activity does
        // not trigger cancelAuthenticationForced from this class.
        Intent intentWebView = new Intent(activity, OidcWebViewActivity.class);
        intentWebView.putExtra("com.lanretix.android.lola.oidcWebViewStartUrl", authResult.url);
        intentWebView.putExtra("com.lanretix.android.lola.oidcWebViewRedirectUrl", redirectUrl);
        activity.startActivity(intentWebView);
    }

    /**
     * Returns either an error with a null URL or LOGIN_DEFAULT with the built URL, and callers
     * proceed only on status 0. As a side effect it overwrites state, codeVerifier and redirectUri
     * in oidcParam. effKid reaches only createRequestObject.
     */
    private OidcParam.AuthUrlResult getAuthenticationUrl(String clientId, int effKid) {

        OidcParam.AuthUrlResult authUrlResult;

        /*
         * LOLa 用の【AuthRequest】でない場合
         */
        LOLaErrorInfo errorInfo;
        // A non-empty provider takes the first branch, which stores state, verifier and redirect
        // URI and then returns an error instead of a URL.
        if (StringChecks.isNotEmpty(oidcParam.config.provider)) {
            // This preset failure is returned by every exit of this branch, including the final
            // one.
            errorInfo = ErrorCatalog.SYSTEM_ERROR_51_00;

            /*
             * OP（OpenID Provider ＝ 【Authentication Server】）の選択
             */
            String authUrl;
            String authRequestPath = "net/lola/hny_rt_lola/";
            // A configured authUrl overrides the default, which concatenates the scheme,
            // hostPrefix, a fixed host, the fixed path and pathSuffix.
            if (StringChecks.isNotEmpty(oidcParam.config.authUrl)) {
                authUrl = oidcParam.config.authUrl;
            } else {
                authUrl = "https://"
                        + oidcParam.config.hostPrefix
                        + "ul.login.example/"
                        + authRequestPath
                        + oidcParam.config.pathSuffix;
            }

            if (StringChecks.isNotEmpty(oidcParam.config.scope)) {
            }

            if (StringChecks.isNotEmpty(oidcParam.config.prompt)) {
            }

            if (StringChecks.isNotEmpty(oidcParam.config.extraParams)) {
            }

            if (StringChecks.isNotEmpty(oidcParam.config.maxAge)) {
            }

            /*
             * state パラメータ生成
             */
            String strState = OidcParam.randomToken();
            String state;
            // A null or empty token from randomToken aborts with the preset error, so an empty
            // state is never stored.
            if (!StringChecks.isNotEmpty(strState)) {
                return new OidcParam.AuthUrlResult(errorInfo, null);
            }
            state = strState;

            /*
             * nonce パラメータ生成
             */
            String nonce;
            // A nonce from the config takes priority; otherwise a random token is generated, with
            // the same empty-token abort.
            if (StringChecks.isNotEmpty(oidcParam.config.nonce)) {
                nonce = oidcParam.config.nonce;
            } else {
                String strNonce = OidcParam.randomToken();
                if (!StringChecks.isNotEmpty(strNonce)) {
                    return new OidcParam.AuthUrlResult(errorInfo, null);
                }
                nonce = strNonce;
            }

            /*
             * code_challenge 生成
             */
            byte codeVerifierBytes[] = new byte[64];
            new SecureRandom().nextBytes(codeVerifierBytes);
            // 64 random bytes encode to 86 URL-safe Base64 characters without padding: 63 bytes
            // give 84 characters, and the last byte gives 2 more. That length falls within PKCE's
            // 43 to 128 character range for verifiers.
            String codeVerifierRandom = Base64.encodeToString(codeVerifierBytes, (Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
            if (!StringChecks.isNotEmpty(codeVerifierRandom)) {
                return new OidcParam.AuthUrlResult(errorInfo, null);
            }
            // The verifier is kept for later and only its derived challenge is sent. A null or
            // empty challenge aborts.
            String strCodeChallenge = OidcParam.toCodeChallenge(codeVerifierRandom);
            if (!StringChecks.isNotEmpty(strCodeChallenge)) {
                return new OidcParam.AuthUrlResult(errorInfo, null);
            }

            /*
             * OpenID Connectパラメータをコンテキストに保持する
             */
            this.oidcParam.state = state;
            this.oidcParam.codeVerifier = codeVerifierRandom;
            // Here redirectUri holds the raw authorization URL, whereas the other branch stores
            // its URL-encoded form.
            this.oidcParam.redirectUri = authUrl;

            // このフローでは認可コード要求URLを生成しない
            return new OidcParam.AuthUrlResult(errorInfo, null);

            /*
             * LOLa 用【認可コード要求】の場合
             */
        } else {

            // Preset failure for the early returns below. Success replaces it with LOGIN_DEFAULT.
            errorInfo = ErrorCatalog.SYSTEM_ERROR_51_00;

            /*
             * OP（OpenID Provider ＝ 【Authentication Server】）の選択
             */
            String authUrl;
            String authRequestPath = "net/lola/hny_rt_lola/";
            if (StringChecks.isNotEmpty(oidcParam.config.authUrl)) {
                authUrl = oidcParam.config.authUrl;
            } else {
                authUrl = "https://"
                        + oidcParam.config.hostPrefix
                        + "ul.login.example/"
                        + authRequestPath
                        + oidcParam.config.pathSuffix;
            }

            /*
             * OpenID Connectパラメータ
             */
            String scopeParameter = "openid";
            // Defaults are scope "openid", prompt "select_account" and the fixed extra value, each
            // replaced by a non-empty config value.
            if (StringChecks.isNotEmpty(oidcParam.config.scope)) {
                scopeParameter = oidcParam.config.scope;
            }

            String promptParameter = "select_account";
            if (StringChecks.isNotEmpty(oidcParam.config.prompt)) {
                promptParameter = oidcParam.config.prompt;
            }

            String extraParamsParameter = "atloginseqoff_true";
            if (StringChecks.isNotEmpty(oidcParam.config.extraParams)) {
                extraParamsParameter = oidcParam.config.extraParams;
            }

            // An empty string means max_age is left out of the URL.
            String maxAgeParameter = "";
            if (StringChecks.isNotEmpty(oidcParam.config.maxAge)) {
                maxAgeParameter = oidcParam.config.maxAge;
            }

            /*
             * state パラメータ生成
             */
            String strState = OidcParam.randomToken();
            String state;
            // Same empty-token abort as in the other branch, applied to the state.
            if (!StringChecks.isNotEmpty(strState)) {
                return new OidcParam.AuthUrlResult(errorInfo, null);
            }
            state = strState;

            /*
             * nonce パラメータ生成
             */
            String nonce;
            // A non-empty configured nonce wins; otherwise a fresh random token is used.
            if (StringChecks.isNotEmpty(oidcParam.config.nonce)) {
                nonce = oidcParam.config.nonce;
            } else {
                String strNonce = OidcParam.randomToken();
                if (!StringChecks.isNotEmpty(strNonce)) {
                    return new OidcParam.AuthUrlResult(errorInfo, null);
                }
                nonce = strNonce;
            }

            /*
             * code_challenge 生成
             */
            byte codeVerifierBytes[] = new byte[64];
            new SecureRandom().nextBytes(codeVerifierBytes);
            // 64 random bytes become an 86-character URL-safe verifier without padding or line
            // breaks.
            String codeVerifierRandom = Base64.encodeToString(codeVerifierBytes, (Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
            if (!StringChecks.isNotEmpty(codeVerifierRandom)) {
                return new OidcParam.AuthUrlResult(errorInfo, null);
            }
            // The challenge is sent with code_challenge_method S256 and also goes into the request
            // object.
            String strCodeChallenge = OidcParam.toCodeChallenge(codeVerifierRandom);
            if (!StringChecks.isNotEmpty(strCodeChallenge)) {
                return new OidcParam.AuthUrlResult(errorInfo, null);
            }

            // An empty string means no request parameter is appended.
            String requestObjectStr = "";
            if (oidcParam.config.useRequestObject) {
                // The request object carries the authorization URL, state, challenge and method.
                // effKid is passed through to LOLaHolder: 0 on the first attempt, or the eff_kid
                // value on retry.
                RequestObjectParam requestObjectParam = new RequestObjectParam(authUrl, state, strCodeChallenge, "S256");
                RequestObjectResult requestObjectResult = LOLaHolder.getInstance().createRequestObject(requestObjectParam, effKid);
                // Only status 55 stops the build. For other errors, a null or empty request object
                // is just left out of the URL.
                if (requestObjectResult.errorInfo.getStatus() == 55) {
                    return new OidcParam.AuthUrlResult(requestObjectResult.errorInfo, null);
                }
                requestObjectStr = requestObjectResult.requestObject;
                if (!StringChecks.isNotEmpty(requestObjectStr)) {
                    requestObjectStr = "";
                }
            }

            String clientIdParam;
            String promptParam;
            String authUrlParam;
            String scopeParam;
            String extraParamsParam;
            String maxAgeParam;
            String nonceParam;
            String connectUrl;
            try {
                // clientId must be non-null here, because URLEncoder.encode throws
                // NullPointerException for null and only UnsupportedEncodingException is caught.
                clientIdParam = URLEncoder.encode(clientId, "UTF-8");
                promptParam = URLEncoder.encode(promptParameter, "UTF-8");
                authUrlParam = URLEncoder.encode(authUrl, "UTF-8");
                scopeParam = URLEncoder.encode(scopeParameter, "UTF-8");
                extraParamsParam = URLEncoder.encode(extraParamsParameter, "UTF-8");
                if (StringChecks.isNotEmpty(maxAgeParameter)) {
                    // Encodes config.maxAge, the same value copied into maxAgeParameter above.
                    maxAgeParam = URLEncoder.encode(oidcParam.config.maxAge, "UTF-8");
                } else {
                    maxAgeParam = maxAgeParameter;
                }
                nonceParam = URLEncoder.encode(nonce, "UTF-8");

                /*
                 * OpenID Connectパラメータをコンテキストに保持する
                 */
                this.oidcParam.state = state;
                this.oidcParam.codeVerifier = codeVerifierRandom;
                // The encoded form is stored, which is why doAuthenticationWebView URL-decodes it;
                // for example, ":" and "/" are stored as "%3A" and "%2F".
                this.oidcParam.redirectUri = authUrlParam;

                // The endpoint is looked up by environment name, then by "release". If neither
                // exists, the build fails, but state and verifier have already been overwritten by
                // then.
                HashMap<String, String> tableParams = EndpointConfig.authorizationUrls;
                String endpoint = tableParams.get(oidcParam.config.environment);
                if (endpoint == null) {
                    endpoint = tableParams.get("release");
                }
                if (endpoint == null) {
                    return new OidcParam.AuthUrlResult(errorInfo, null);
                }
                connectUrl = endpoint;

                // Parameters are appended starting with "&", so a configured endpoint must already
                // contain its "?" query part; nothing here adds one.
                String idpConnectUrl = connectUrl;
                idpConnectUrl += "&response_type=code";
                idpConnectUrl += "&client_id=" + clientIdParam;
                // The redirect target is the same authorization URL, encoded, that also went into
                // the request object.
                idpConnectUrl += "&redirect_uri=" + authUrlParam;
                idpConnectUrl += "&scope=" + scopeParam;
                // State, the code challenge and the request object are appended without URL
                // encoding, unlike the other values.
                idpConnectUrl += "&state=" + state;
                idpConnectUrl += "&prompt=" + promptParam;
                idpConnectUrl += "&code_challenge=" + strCodeChallenge;
                idpConnectUrl += "&code_challenge_method=S256";
                idpConnectUrl += "&nonce=" + nonceParam;
                idpConnectUrl += "&cocoa_param=" + extraParamsParam;

                // max_age is added only when configured, already encoded above.
                if (StringChecks.isNotEmpty(maxAgeParameter)) {
                    idpConnectUrl += "&max_age=" + maxAgeParam;
                }

                // Appended only when a non-empty request object was created.
                if (StringChecks.isNotEmpty(requestObjectStr)) {
                    idpConnectUrl += "&request=" + requestObjectStr;
                }

                // LOGIN_DEFAULT comes with the URL; callers treat its status as the success case.
                authUrlResult = new OidcParam.AuthUrlResult(ErrorCatalog.LOGIN_DEFAULT, idpConnectUrl);
            } catch (UnsupportedEncodingException e) {
                e.getMessage();
                return new OidcParam.AuthUrlResult(errorInfo, null);
            }
        }
        return authUrlResult;
    }

    /**
     * 処理結果を出力する
     */
    private void finishSuccess(Uri uri) {
        // Stopping the watcher first keeps a later destruction of the Custom Tabs activity from
        // calling cancelAuthenticationForced, which would run deleteData and wipe the stored code
        // and verifier.
        if (activitySpy != null) {
            activitySpy.stopWatching();
        }
        LOLaHolder lolaHolder = LOLaHolder.getInstance();
        lolaHolder.clearCachedMdn();

        // Only activity, config and state are cleared. code, codeVerifier and redirectUri stay
        // readable through getOidcParam after success.
        if (oidcParam != null) {
            oidcParam.activity = null;
            oidcParam.config = null;
            oidcParam.state = null;
        }

        if (callback != null) {
            // The callback is cleared after use, so a later finish call cannot notify a second
            // time.
            callback.onSuccess(uri);
            callback = null;
        }

        clientId = null;

        Objects.toString(uri);
    }

    /**
     * 処理結果を出力する
     */
    private void finishFailed(AuthResult result) {
        // Unregisters the watcher if this login registered one, so no forced cancel follows this
        // failure.
        if (activitySpy != null) {
            activitySpy.stopWatching();
        }

        LOLaHolder lolaHolder = LOLaHolder.getInstance();
        lolaHolder.clearCachedMdn();

        // Unlike success, failure discards the whole oidcParam, so getOidcParam returns null
        // afterwards.
        deleteData();

        if (callback != null) {
            // The result reaches the callback at most once, and the reference is dropped right
            // after.
            callback.onFailed(result);
            callback = null;
        }

        clientId = null;
    }

    /**
     * Each field is cleared before the reference is dropped, so any other holder of the same
     * OidcParam object, for example one obtained from getOidcParam, also sees nulls.
     */
    public void deleteData() {
        if (oidcParam != null) {
            oidcParam.activity = null;
            oidcParam.config = null;
            oidcParam.state = null;
            oidcParam.code = null;
            oidcParam.codeVerifier = null;
            oidcParam.redirectUri = null;
            oidcParam = null;
        }
    }

    /**
     * 【eff_kid】を指定して【認可コード要求URL(AuthorizationEndpointへのURL)】を再生成します。<BR>
     * パラメータに eff_kid が存在しない場合はエラー情報を返します。
     *
     * @param uri 処理結果URI
     * @return 認可コード要求URL情報
     */
    public OidcParam.AuthUrlResult getOidcAuthzAuReqRetryUrl(Uri uri) {
        // Example: "eff_kid=3" rebuilds with getAuthenticationUrl(clientId, 3), while a missing
        // value or "eff_kid=x" returns SYSTEM_ERROR_51_00 with a null URL. A rebuild generates and
        // stores a new state and verifier.
        OidcParam.AuthUrlResult authUrlResult;
        LOLaErrorInfo errorInfo = ErrorCatalog.SYSTEM_ERROR_51_00;

        String effKidValue = uri.getQueryParameter("eff_kid");
        try {
            if (StringChecks.isNotEmpty(effKidValue)) {
                authUrlResult = getAuthenticationUrl(clientId, Integer.parseInt(effKidValue));
            } else {
                authUrlResult = new OidcParam.AuthUrlResult(errorInfo, null);
            }
        } catch (NumberFormatException e) {
            authUrlResult = new OidcParam.AuthUrlResult(errorInfo, null);
        }
        String retryRequestUriStr = authUrlResult.url;
        return authUrlResult;
    }

    /**
     * 設定されている OIDC パラメータを取得します。
     *
     * @return OIDC パラメータ
     */
    public OidcParam getOidcParam() {
        return oidcParam;
    }

    /**
     * ログイン処理の再開状態を取得します。
     *
     * @return ResumeState 再開状態
     */
    public ResumeState getResumeState() {
        return resumeState;
    }

    /**
     * OIDC パラメータ を初期化します。
     *
     * @return OIDC パラメータ
     */
    public OidcParam initOidcParam() {
        // Clears the old object's fields first, so holders of the previous reference do not keep
        // stale state or verifier values.
        deleteData();
        oidcParam = new OidcParam();
        return getOidcParam();
    }

    /**
     * 処理結果URIから OIDC エラー再試行の要否を取得します。
     *
     * @param resultUri 処理結果URI
     * @return true: 再試行が必要 / false : 再試行が不要
     */
    public boolean isRetryRequired(Uri resultUri) {
        resultUri.toString();
        /*
         * エラーチェック
         */
        String errorDescription = resultUri.getQueryParameter("error_description");
        // A retry is requested only when error_description is exactly HNY50001 or HNY50101. The
        // error parameter is ignored, and a missing description gives false.
        if (StringChecks.isNotEmpty(errorDescription)) {
            final String HN50001 = "HNY50001";
            final String HN50101 = "HNY50101";
            return HN50001.equals(errorDescription) || HN50101.equals(errorDescription);
        }
        return false;
    }

    /**
     * ログイン処理をキャンセル<BR>
     */
    public void cancelAuthentication() {
        // stopWatching nulls activitySpy, so the same check inside finishFailed is skipped and the
        // watcher is unregistered only once.
        if (activitySpy != null) {
            activitySpy.stopWatching();
        }
        // LOGIN_CANCELLED_54 marks a caller-requested cancel, distinct from LOGIN_CANCELLED_06 in
        // the forced variant.
        finishFailed(new AuthResult(ErrorCatalog.LOGIN_CANCELLED_54, null, null));
    }

    /**
     * ログイン処理を強制的にキャンセル<BR>
     */
    public void cancelAuthenticationForced() {
        if (activitySpy != null) {
            activitySpy.stopWatching();
        }
        // Called by the watcher when the Custom Tabs activity is destroyed before a receiver
        // activity appears.
        finishFailed(new AuthResult(ErrorCatalog.LOGIN_CANCELLED_06, null, null));
    }

    /**
     * Checks the redirect in this order: null URI, error parameters, missing oidcParam, state
     * match, code presence. The first failing check ends the login, and only a URI that passes all
     * of them reaches finishSuccess.
     */
    public void finishAuthentication(Uri resultUri) {
        AuthResult result;
        OidcParam oidcParam;

        /*
         * リダイレクトがない場合
         */
        if (resultUri == null) {
            // A null redirect URI fails with SYSTEM_ERROR_51_02.
            result = new AuthResult(ErrorCatalog.SYSTEM_ERROR_51_02, null, null);
            finishFailed(result);
            return;
        }

        resultUri.toString();

        /*
         * エラーチェック
         */
        String error = resultUri.getQueryParameter("error");
        String errorDescription = resultUri.getQueryParameter("error_description");
        // Either parameter alone counts as an error. The missing one becomes "", so AuthResult
        // gets no null strings in this case.
        if (StringChecks.isNotEmpty(error) || StringChecks.isNotEmpty(errorDescription)) {
            if (!StringChecks.isNotEmpty(error)) {
                error = "";
            }
            if (!StringChecks.isNotEmpty(errorDescription)) {
                errorDescription = "";
            }
            final String HN50006 = "HNY50006";
            // Only an exact HNY50006 description maps to TIME_CHANGED_B; anything else maps to
            // SYSTEM_ERROR_02. Both raw strings are passed along.
            if (HN50006.equals(errorDescription)) {
                result = new AuthResult(ErrorCatalog.TIME_CHANGED_B, error, errorDescription);
            } else {
                result = new AuthResult(ErrorCatalog.SYSTEM_ERROR_02, error, errorDescription);
            }
            finishFailed(result);
            return;
        }

        // Copied into a local so every check below uses the same reference.
        oidcParam = this.oidcParam;

        /*
         * バグチェック
         */
        if (oidcParam == null) {
            // A redirect with no pending parameters, for example after a finish method already ran
            // deleteData, fails here.
            result = new AuthResult(ErrorCatalog.SYSTEM_ERROR_51_00, null, null);
            finishFailed(result);
            return;
        }

        /*
         * ステートパラメータチェック
         */
        String state = resultUri.getQueryParameter("state");
        boolean isCheck = false;
        if (StringChecks.isNotEmpty(state)) {
            // A missing or empty state fails just like a mismatch; for example, stored "abc"
            // against returned "abd" gives SYSTEM_ERROR_51_03. A second redirect after
            // finishSuccess also fails here, because the stored state was set to null.
            isCheck = state.equals(oidcParam.state);
        }
        if (!isCheck) {
            result = new AuthResult(ErrorCatalog.SYSTEM_ERROR_51_03, null, null);
            finishFailed(result);
            return;
        }

        /*
         * 認可コード取得
         */
        String code = resultUri.getQueryParameter("code");
        // A missing or empty code fails with SYSTEM_ERROR_51_04 after the state has already
        // matched.
        if (!StringChecks.isNotEmpty(code)) {
            result = new AuthResult(ErrorCatalog.SYSTEM_ERROR_51_04, null, null);
            finishFailed(result);
            return;
        }
        // Saved before finishSuccess, which leaves code, codeVerifier and redirectUri in place for
        // the caller.
        oidcParam.code = code;

        /*
         * 全ての検証・取得が成功した場合
         */
        finishSuccess(resultUri);
    }

    public void setResumeState(ResumeState resumeState) {
        // Within this class only INIT is ever written. Other values come from outside callers, and
        // getResumeState reads them back.
        this.resumeState = resumeState;
    }

    /**
     * Lets outside code end the login with an error of its own, passing through the same cleanup
     * and single callback.
     */
    public void retryFailed(LOLaErrorInfo prev) {
        finishFailed(new AuthResult(prev, null, null));
    }

    /**
     * IP アドレスから MDN を取得します。
     *
     * @param activity Activity
     * @return LOLaErrorInfo
     */
    private LOLaErrorInfo getMdnByIp(Activity activity) {
        /*
         * 作成
         */
        CountDownLatch latch = new CountDownLatch(1);
        // The one-element arrays carry the callback's results out of the lambda. The latch makes
        // this thread wait until the callback has filled them.
        boolean[] success = new boolean[1];
        LOLaErrorInfo[] prev = new LOLaErrorInfo[1];

        /*
         * ネットワーク切換
         */
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        AndroidNetworkProvider ni = new AndroidNetworkProvider(manager);
        // The handler is assigned before requestNetwork, so it already exists when availability is
        // reported.
        ni.provider = available -> handleMdnLookup(success, prev, ni, latch, available);

        NetworkCallbackRelay networkCallbackRelay = new NetworkCallbackRelay(ni);
        ni.requestNetwork(networkCallbackRelay);

        try {
            // await has no timeout, so this thread blocks until handleMdnLookup counts down.
            latch.await();
            // Unregister runs only when a network was obtained.
            if (success[0]) {
                ni.unregister();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            if (success[0]) {
                ni.unregister();
            }
        }
        return prev[0];
    }

    /**
     * Uses the same environment-then-"release" lookup as the authorization endpoint, but ends with
     * a built-in default instead of failing.
     */
    private String getConnectCheckUrl(String environment) {
        HashMap<String, String> tableParams = EndpointConfig.connectCheckUrls;
        String endpoint = tableParams.get(environment);
        if (endpoint == null) {
            endpoint = tableParams.get("release");
        }
        if (endpoint == null) {
            endpoint = "https://ast.login.example/res/LOLa/resources/Android/latest_version.json";
        }
        return endpoint;
    }

    public void lunchCustomTabsFailed() {
        AuthResult result = new AuthResult(ErrorCatalog.SYSTEM_ERROR_51_05, null, null);
        finishFailed(result);
    }

    /**
     * ネットワーク接続状態確認用メソッド
     *
     * @return boolean true:ネットワーク接続あり/false:ネットワーク接続なし
     */
    private boolean isNetworkConnect(String environment) {

        /*
         * ネットワークの接続状態を確認
         */
        HttpURLConnection connection = null;
        try {
            URL url = new URL(getConnectCheckUrl(environment));
            connection = (HttpURLConnection) url.openConnection();
            // Timeouts are in milliseconds: 2000 to connect and 1000 to read.
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(1000);
            // A HEAD request fetches no body. Any HTTP status, even 404 or 500, counts as
            // connected, because only -1, meaning no valid HTTP response, is rejected.
            connection.setRequestMethod("HEAD");
            connection.setDoOutput(false);
            connection.connect();
            int responseCode = connection.getResponseCode();
            return responseCode != -1;
        } catch (Exception e) {
            e.getMessage();
            return false;
        } finally {
            if (connection != null) {
                // The connection is released on both the success and failure paths.
                connection.disconnect();
            }
        }
    }

    /**
     * onSuccess receives the validated redirect URI and onFailed receives an AuthResult; a stored
     * callback gets one of them at most once.
     */
    public interface Callback {
        void onSuccess(Uri uri);

        void onFailed(AuthResult result);
    }

    /**
     * status holds the catalog error. error and errorDescription are the raw redirect parameters,
     * which only finishAuthentication's error branch sets; every other failure passes null.
     */
    public static final class AuthResult {
        public final LOLaErrorInfo status;
        public final String error;
        public final String errorDescription;

        public AuthResult(
                @NonNull LOLaErrorInfo status,
                String error,
                String errorDescription) {
            this.status = status;
            this.error = error;
            this.errorDescription = errorDescription;
        }
    }

    //********************
    // 内部クラス
    //********************

    /**
     * プロセス復帰列挙定数
     */
    public enum ResumeState {
        INIT,
        /**
         * Never assigned by this class itself, only through setResumeState from outside.
         */
        WAIT_CANCEL,
    }


    /**
     * An inner, non-static class, so stopWatching can clear the outer activitySpy field.
     */
    public final class ActivityWatcher implements Application.ActivityLifecycleCallbacks {

        /**
         * Kept only to reach its Application when unregistering.
         */
        final Activity activity;

        public ActivityWatcher(Activity activity) {
            this.activity = activity;
        }

        public void stopWatching() {
            // Unregistering and clearing the field together makes later null checks in the finish
            // methods skip a second stop.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            activitySpy = null;
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle b) {
            // When a redirect-receiving activity is created, watching stops, so the Custom Tabs
            // activity closing afterwards is not treated as a forced cancel.
            if (activity instanceof AppLinksReceiveActivity || activity instanceof CustomURLSchemeReceiveActivity) {
                stopWatching();
            }
        }

        /**
         * These remaining callbacks are required by the interface and do nothing.
         */
        @Override
        public void onActivityStarted(@NonNull Activity a) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity a) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity a) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle b) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // If the Custom Tabs activity is destroyed while still watched, no receiver activity
            // was created first, so the login fails with LOGIN_CANCELLED_06.
            if (activity instanceof OidcCustomTabsActivity) {
                cancelAuthenticationForced();
            }
        }
    }
}
