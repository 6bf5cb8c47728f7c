/*
 * Enumerates internal player failures with fixed codes that are not contiguous (700, 701, 708 to
 * 710, 900, 902 to 905), so lookups compare each code exactly.
 */
package com.pritatia.android.paas.player.common.event.error;

public enum PaaSInternalErrorType {
    CONTENT_EXPIRED(700),
    CONTENT_NOT_DOWNLOADED(701),
    NO_SELECTED_QUALITY_PROFILE(708),
    SELECTED_QUALITY_PROFILE_TOO_HIGH(709),
    SELECTED_QUALITY_PROFILE_TOO_LOW(710),
    INVALID_URL(900),
    NO_DOWNLOAD_FILE(902),
    NO_DOWNLOADER(903),
    NO_MANIFEST(904),
    CASTING_OFFLINE(905);

    public final int code;

    PaaSInternalErrorType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
