/*
 * Lists server response failures with their numeric codes and turns a raw code back into a
 * constant, falling back to UNKNOWN_ERROR.
 */
package com.pritatia.android.paas.player.common.event.error

enum class ServerResponseErrorType(val code: Int) {
    // system error
    UNKNOWN_ERROR(0),
    PARSE_ERROR(1),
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
         * Built once, when the companion is first used. The listed codes are unique, so no entry
         * is overwritten.
         */
        private val valuesByCode = values().associateBy { it.code }

        /**
         * An unlisted code such as 402 returns UNKNOWN_ERROR instead of null.
         */
        fun findValueByCode(code: Int) = valuesByCode[code] ?: UNKNOWN_ERROR
    }
}
