/*
 * Static entry point to the login SDK, guarded by one AppConfig taken when the class loads.
 * sendData and hasRefreshToken each lock that config, require its enabled flag and throw
 * IllegalStateException otherwise, so it must be enabled before either is called. Results travel
 * back as Result2 code and message pairs, while the nested holders and callback interfaces carry
 * tokens and outcomes for sign-in and redirect flows.
 */
package app.auth;

import androidx.annotation.NonNull;

import app.auth.lola.LOLaHolder;
import app.build.config.AppConfig;

import app.auth.sdk.CallbackState;
import app.format.ErrorFormat;

import com.lanretix.android.lola.secure.LOLaApi;
import com.lanretix.android.lola.secure.exception.LOLaException;

public final class LoginFacade {

    /**
     * Captured once at class load; later reassignments of AppConfig.instance are not seen by this
     * class.
     */
    public static final AppConfig loginInstance;

    /** The SDK client and the settings it was set up with; LolaLoginHelper fills it on init. */
    public static final State state = new State();

    static {
        AppConfig current;
        synchronized (AppConfig.class) {
            current = AppConfig.instance;
        }
        loginInstance = current;
    }

    /**
     * Throws IllegalStateException until the config is enabled. Null input, or input over 12000
     * bytes, is reported through ErrorFormat.buildCode and answered with Result2(1, "") without encrypting.
     */
    public static Result2 sendData(@NonNull String str) {
        AppConfig appConfig = loginInstance;
        Result2 r_encrypted;
        // Both sendData and hasRefreshToken hold this object's monitor, so the enabled check and
        // the SDK call happen together and the two methods never run at once on this config.
        synchronized (appConfig) {
            if (!appConfig.enabled) {
                throw new IllegalStateException("auIdLoginLola is not initialized");
            }
            if (str == null) {
                ErrorFormat.buildCode("08", "00", 1, "");
                r_encrypted = new Result2(1, "");
            } else if (str.getBytes().length > 12000) {
                ErrorFormat.buildCode("08", "00", 1, "");
                r_encrypted = new Result2(1, "");
            } else {
                // The provider's Result2 is returned as it stands; its code is not checked here.
                r_encrypted = appConfig.provider.encrypt(str);
            }
        }
        return r_encrypted;
    }

    public static boolean hasRefreshToken() {
        AppConfig appConfig = loginInstance;
        boolean boolValue = false;
        synchronized (appConfig) {
            if (appConfig.enabled) {
                // A missing api and a LOLaException both yield false, so callers cannot tell
                // either case apart from a session without a refresh token.
                LOLaHolder holder = appConfig.provider.holder;
                try {
                    LOLaApi api = holder.api;
                    if (api != null) {
                        boolValue = api.hasRefreshToken();
                        String.valueOf(boolValue);
                    } else {
                        boolValue = Boolean.FALSE;
                    }
                } catch (LOLaException e_failed) {
                    e_failed.getMessage();
                    boolValue = Boolean.FALSE;
                }
                String.valueOf(boolValue);
            } else {
                throw new IllegalStateException("auIdLoginLola is not initialized");
            }
        }
        return boolValue;
    }

    /** Instance view of hasRefreshToken for callers that hold a LoginFacade. */
    public boolean isLoggedIn() {
        return hasRefreshToken();
    }

    /**
     * initialized starts false and client null until the state is filled in.
     */
    public static final class State {
        public CallbackState client;
        public final Config config = new Config();
        public boolean initialized;
    }

    public static final class Config {
        public String clientId;
        public String env;
        public String linkPrefix;
        public String packageName;
    }

    /**
     * sendData uses code 1 with an empty message for input it refuses.
     */
    public static class Result2 {
        public final int code;
        public final String message;

        public Result2(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /** A failure of the SDK (status and text), handed on as a Result2. */
    public static final class ErrorResult extends Result2 {
        public ErrorResult(int status, String message) {
            super(status, message);
        }
    }

    /**
     * Both fields start null and stay so until assigned.
     */
    public static final class TokenHolder {
        public String token = null;
        public String auoneUrl = null;
    }

    /** Tokens of a finished sign-in. */
    public static final class TokenHolderWrapper {
        public String accessToken;
        public String idToken;
        public String zipData;
        public String auoneUrl;
    }

    public interface Callback {
        void onSuccess(TokenHolderWrapper result);

        void onFail(Result2 result);

        boolean isCanceled();
    }

    public interface LoginCallback {

        void onSuccess();
        void onError( Result2 result);
    }

    public interface RedirectCallback {

        void onRedirect(String redirectedUrl, String signature, String oauthtoken, String oauthverifier);

        void onError(Result2 result);
    }
}
