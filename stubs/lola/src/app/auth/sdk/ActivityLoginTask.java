// Stand-in for the LOLa SDK's client (au ID sign-in): the task that opens the au ID login screen from an activity.
// No sign-in service is rebuilt: CallbackState refuses the flow before this task runs, and it issues no token.
package app.auth.sdk;

import android.app.Activity;

import app.auth.LoginFacade;

import com.lanretix.android.lola.client.oidc.OidcClient;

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
    }
}
