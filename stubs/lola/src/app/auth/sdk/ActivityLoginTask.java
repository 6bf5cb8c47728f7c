// Stand-in for the LOLa SDK's client (au ID sign-in): the task that opens the au ID login screen from an activity.
// It hands the login on to the app's own OIDC client (OidcManager), which builds the authorization URL and opens it.
// No sign-in service is rebuilt: no token endpoint answers a returned code, so this task issues no token.
package app.auth.sdk;

import android.app.Activity;
import android.net.Uri;

import app.auth.LoginFacade;
import app.lola.error.ErrorCatalog;

import com.lanretix.android.lola.client.oidc.OidcClient;
import com.lanretix.android.lola.client.oidc.OidcManager;
import com.lanretix.android.lola.client.oidc.OidcParam;

public final class ActivityLoginTask implements Runnable {
    final CallbackState client;
    final Activity activity;
    final String clientId;
    final OidcClient.OidcParam param;
    final LoginFacade.Callback callback;

    public ActivityLoginTask(CallbackState client, Activity activity, String clientId, OidcClient.OidcParam param,
                             LoginFacade.Callback callback) {
        this.client = client;
        this.activity = activity;
        this.clientId = clientId;
        this.param = param;
        this.callback = callback;
    }

    @Override
    public void run() {
        OidcParam.AuthConfig config = new OidcParam.AuthConfig();
        config.environment = param.env;
        OidcManager.getInstance().startAuthentication(activity, clientId, config, new OidcManager.Callback() {
            @Override
            public void onSuccess(Uri uri) {
                // The redirect's code would be exchanged for tokens, but no token endpoint answers here.
                callback.onFail(ErrorCatalog.SYSTEM_ERROR_56.toResult("02", ""));
            }

            @Override
            public void onFailed(OidcManager.AuthResult result) {
                callback.onFail(result.status.toResult("02", ""));
            }
        });
    }
}
