package app.auth;

import androidx.annotation.NonNull;

import app.auth.lola.LOLaHolder;
import app.build.config.AppConfig;

import b9.g_2;

import com.lanretix.android.lola.secure.LOLaApi;
import com.lanretix.android.lola.secure.exception.LOLaException;

/**
 * Static entry points over one shared AppConfig. Every call locks that config, so the enabled
 * check and the provider call happen as one step.
 */
public final class LoginFacade {

    public static final AppConfig loginInstance;

    static {
        // AppConfig.instance is read once, under the class lock, when this class loads. A later
        // change to instance is not seen here.
        AppConfig current;
        synchronized (AppConfig.class) {
            current = AppConfig.instance;
        }
        loginInstance = current;
    }

    /**
     * Throws IllegalStateException until the config is enabled. Null input, or input over 12000
     * bytes, is reported through g_2.h and answered with Result2(1, "") without encrypting.
     */
    public static Result2 sendData(@NonNull String str) {
        AppConfig appConfig = loginInstance;
        Result2 r_encrypted;
        synchronized (appConfig) {
            if (!appConfig.enabled) {
                throw new IllegalStateException("auIdLoginLola is not initialized");
            }
            if (str == null) {
                g_2.h("08", "00", 1, "");
                r_encrypted = new Result2(1, "");
            } else if (str.getBytes().length > 12000) {
                g_2.h("08", "00", 1, "");
                r_encrypted = new Result2(1, "");
            } else {
                r_encrypted = appConfig.provider.encrypt(str);
            }
        }
        return r_encrypted;
    }

    /**
     * Returns false when there is no api or it throws LOLaException. Throws IllegalStateException
     * if the config is not enabled.
     */
    public static boolean hasRefreshToken() {
        AppConfig appConfig = loginInstance;
        boolean boolValue = false;
        synchronized (appConfig) {
            if (appConfig.enabled) {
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

    public static final class Result2 {
        public final int code;
        public final String message;

        public Result2(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static final class TokenHolder {
        public String token = null;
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
