// Stand-in for the LOLa SDK's client (au ID sign-in): the task that fetches the tokens of a held login.
// No sign-in service is rebuilt: CallbackState refuses the flow before this task runs, and it issues no token.
package app.auth.sdk;

import app.auth.LoginFacade;

public final class CallbackWrapper implements Runnable {
    final CallbackState client;
    final LoginFacade.Callback callback;

    public CallbackWrapper(CallbackState client, LoginFacade.Callback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void run() {
    }
}
