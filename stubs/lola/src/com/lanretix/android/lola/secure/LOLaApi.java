// Stand-in for the LOLa SDK (au ID sign-in). No sign-in service is rebuilt: this stand-in holds no token, never
// issues one, and refuses every call that would need the sign-in server's answer or the SDK's secure storage.
package com.lanretix.android.lola.secure;

import android.content.Context;
import android.net.Network;

import com.lanretix.android.lola.secure.exception.LOLaException;
import com.lanretix.android.lola.secure.exception.NoTokenException;
import com.lanretix.android.lola.secure.exception.RequestException;
import com.lanretix.android.lola.secure.exception.UnexpectedException;

public final class LOLaApi {

    public LOLaApi(Context context) {
    }

    /** No token is ever held. */
    public boolean hasRefreshToken() throws LOLaException {
        return false;
    }

    /** The app check: this is the app the SDK is set up for, so the login goes on to its authorization request. */
    public void verifyApplication() throws LOLaException {
    }

    /** The carrier number lookup needs the sign-in server: refused. */
    public String getMdnByIp(Network network) throws LOLaException {
        throw new RequestException("LOLa stand-in: no sign-in server");
    }

    public void clearMdn() {
    }

    /** Signing a request object needs the SDK's keys: refused. */
    public String createRequestObject(RequestObjectParam param, int kid) throws LOLaException {
        throw new NoTokenException("LOLa stand-in: no signing key");
    }

    /** Encrypting needs the SDK's secure storage: refused. */
    public String encrypt(String data) throws LOLaException {
        throw new UnexpectedException(1, 0, "LOLa stand-in: no secure storage");
    }
}
