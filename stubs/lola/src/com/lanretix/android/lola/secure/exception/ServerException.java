// Stand-in for the LOLa SDK (au ID sign-in): an error answer of the sign-in server, with its code (HNYnnnnn).
package com.lanretix.android.lola.secure.exception;

public class ServerException extends LOLaException {
    private final String errorCode;

    public ServerException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
