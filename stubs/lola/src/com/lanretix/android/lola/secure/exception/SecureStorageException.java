// Stand-in for the LOLa SDK (au ID sign-in): a failure of the SDK's secure storage, with its error code.
package com.lanretix.android.lola.secure.exception;

public class SecureStorageException extends LOLaException {
    private final int errorCode;

    public SecureStorageException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
