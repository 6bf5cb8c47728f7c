/*
 * Kinds of network failure, each tied to a fixed numeric code from 3001 to 3006 that getCode
 * returns.
 */
package com.pritatia.android.daas.downloader.data.error;

public enum BasicNetworkErrorType {
    NETWORK_ERROR(3001),
    CONNECT_ERROR(3002),
    SOCKET_TIMEOUT_ERROR(3003),
    SSL_HANDSHAKE_ERROR(3004),
    SSL_HANDSHAKE_CERT_NOT_YET_VALID_ERROR(3005),
    SSL_HANDSHAKE_CERT_EXPIRED_ERROR(3006);

    private final int code;

    BasicNetworkErrorType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
