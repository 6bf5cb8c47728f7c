// Stand-in for the LOLa SDK (au ID sign-in): an unexpected answer of the sign-in server, with its status code.
package com.lanretix.android.lola.secure.exception;

public class UnexpectedServerException extends LOLaException {
    private final int statusCode;

    public UnexpectedServerException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
