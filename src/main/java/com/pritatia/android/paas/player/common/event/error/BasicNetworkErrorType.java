/*
 * Enumerates basic network failures, each carrying a fixed code from 3001 to 3006 that getCode
 * returns unchanged for callers that match raw codes.
 */
package com.pritatia.android.paas.player.common.event.error;

public enum BasicNetworkErrorType {
    NETWORK_ERROR(3001),
    CONNECT_ERROR(3002),
    SOCKET_TIMEOUT_ERROR(3003),
    SSL_HANDSHAKE_ERROR(3004),
    SSL_HANDSHAKE_CERT_NOT_YET_VALID_ERROR(3005),
    SSL_HANDSHAKE_CERT_EXPIRED_ERROR(3006);

    public final int code;

    BasicNetworkErrorType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
