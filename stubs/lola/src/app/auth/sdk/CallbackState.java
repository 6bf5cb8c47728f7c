// Stand-in for the LOLa SDK's client (au ID sign-in), that LolaLoginHelper drives through LoginFacade.state.
// No sign-in service is rebuilt: init sets the SDK up (LOLaHolder's api, AppConfig's provider) so that the app's
// code runs; a login through an activity runs its task (the app's OIDC client), every other flow is refused with
// the "no token" error (status 56), and no token is ever issued.
package app.auth.sdk;

import android.content.Context;

import app.auth.LoginFacade;
import app.auth.lola.LOLaHolder;
import app.build.config.AppConfig;
import app.lola.error.ErrorCatalog;

import com.lanretix.android.lola.secure.LOLaApi;

import y9.SecureDataEncryptor;

public final class CallbackState {

    public static final CallbackState instance = new CallbackState();

    private CallbackState() {
    }

    public LoginFacade.Result2 init(Context context, String clientKey, String secret, String env) {
        LOLaHolder holder = LOLaHolder.getInstance();
        synchronized (holder) {
            holder.api = new LOLaApi(context);
        }
        AppConfig config = AppConfig.instance;
        synchronized (config) {
            config.provider = new SecureDataEncryptor(holder);
            config.enabled = true;
        }
        return new LoginFacade.Result2(0, "");
    }

    /** Login with the tokens held: there are none. */
    public LoginFacade.Result2 loginWith(LoginFacade.Callback callback) {
        return refuse("01");
    }

    /**
     * Runs a login flow (flow code, task): the login through an activity runs its task off the main thread, as it
     * checks the network; the flow that fetches a held login's tokens is refused before its task starts.
     */
    public LoginFacade.Result2 runFlow(String flowCode, Runnable task) {
        if (!(task instanceof ActivityLoginTask)) {
            return refuse(flowCode);
        }
        new Thread(task).start();
        return new LoginFacade.Result2(0, "");
    }

    public LoginFacade.Result2 logout() {
        return new LoginFacade.Result2(0, "");
    }

    private static LoginFacade.Result2 refuse(String flowCode) {
        return ErrorCatalog.SYSTEM_ERROR_56.toResult(flowCode, "");
    }
}
