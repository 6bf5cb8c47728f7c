// Stand-in for the LOLa SDK (au ID sign-in): a request that did not reach the sign-in server.
package com.lanretix.android.lola.secure.exception;

public class RequestException extends LOLaException {
    public RequestException(String message) {
        super(message);
    }
}
