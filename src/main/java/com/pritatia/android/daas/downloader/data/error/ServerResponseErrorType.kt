/*
 * Lists server response error types, each tied to a code: small local codes, HTTP-style statuses
 * and service codes from 1000 up.
 */
package com.pritatia.android.daas.downloader.data.error

enum class ServerResponseErrorType(val code: Int) {
    UNKNOWN_ERROR(0),
    PARSE_ERROR(1),
    EMPTY_RESPONSE(2),
    RESPONSE_HEADER_DATE_INCONSISTENT_ERROR(3),
    BAD_REQUEST(400),
    LOGIN_REQUIRED(401),
    NOT_FOUND(404),
    METHOD_NOT_ALLOWED(405),
    TOO_MANY_REQUESTS(429),
    INTERNAL_SERVER_ERROR(500),
    NOT_IMPLEMENTED(501),
    SERVICE_UNAVAILABLE(503),
    UNAUTHORIZED_TO_PLAY(1000),
    NOT_DOWNLOADABLE(1001),
    STREAMING_DEVICE_LIMIT_REACHED(1002),
    AREA_RESTRICTED(1003),
    DOWNLOAD_LIMIT_REACHED(1004);

    companion object {
        /**
         * Built once from all entries, so a lookup is one map access; if two entries shared a
         * code, the later one would win.
         */
        private val map = ServerResponseErrorType.values().associateBy(ServerResponseErrorType::code)
        fun findValueByCode(code: Int) = map[code] ?: UNKNOWN_ERROR
    }
}
