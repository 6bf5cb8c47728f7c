/*
 * Enumerates ad failures with codes 4100 to 4103; ErrorEventHelper reports a match on these as an
 * UndefinedError, not a separate category.
 */
package com.pritatia.android.paas.player.common.event.error;

public enum PaaSAdErrorType {
    FAILED_TO_REQUEST_ADS(4100),
    SDK_INTERNAL_ERROR(4101),
    UNKNOWN_ERROR(4102),
    AD_PARSE_ERROR(4103);

    public final int code;

    PaaSAdErrorType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
