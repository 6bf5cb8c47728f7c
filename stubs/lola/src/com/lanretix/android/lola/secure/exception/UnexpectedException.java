// Stand-in for the LOLa SDK (au ID sign-in): an unexpected failure inside the SDK, with its type and detail code.
package com.lanretix.android.lola.secure.exception;

public class UnexpectedException extends LOLaException {
    private final int code;
    private final int detailCode;

    public UnexpectedException(int code, int detailCode, String message) {
        super(message);
        this.code = code;
        this.detailCode = detailCode;
    }

    public int getCode() {
        return code;
    }

    public int getDetailCode() {
        return detailCode;
    }
}
