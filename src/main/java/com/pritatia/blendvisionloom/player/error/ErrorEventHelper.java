/*
 * Turns a raw integer error code into a typed ErrorEvent by scanning the known error enums in a
 * fixed order: network, server response, player, internal, then ad. The first constant whose code
 * matches decides the event class, and its name travels with the code. Because the scan stops at
 * the first match, a code shared by two enums is always reported under the earlier one. A code no
 * enum defines becomes an UndefinedError named UNKNOWN.
 */
package com.pritatia.blendvisionloom.player.error;

import com.pritatia.android.daas.downloader.data.error.ServerResponseErrorType;
import com.pritatia.android.paas.player.common.event.error.BasicNetworkErrorType;
import com.pritatia.android.paas.player.common.event.error.PaaSAdErrorType;
import com.pritatia.android.paas.player.common.event.error.PaaSInternalErrorType;
import com.pritatia.android.paas.player.common.event.error.PlayerErrorType;

public final class ErrorEventHelper {
    public static final ErrorEventHelper INSTANCE;

    /**
     * Each loop walks values() linearly; for example 3003 matches SOCKET_TIMEOUT_ERROR in the
     * first loop and returns BasicNetworkError(3003, "SOCKET_TIMEOUT_ERROR") before any later enum
     * is checked.
     */
    public final ErrorEvent detectErrorType(int errorCode) {

        for (BasicNetworkErrorType error : BasicNetworkErrorType.values()) {
            if (errorCode == error.getCode()) {
                return new ErrorEvent.BasicNetworkError(errorCode, error.name());
            }
        }

        for (ServerResponseErrorType error : ServerResponseErrorType.values()) {
            if (errorCode == error.getCode()) {
                return new ErrorEvent.ServerResponseError(errorCode, error.name());
            }
        }

        for (PlayerErrorType error : PlayerErrorType.values()) {
            if (errorCode == error.getCode()) {
                return new ErrorEvent.PlayerError(errorCode, error.name());
            }
        }

        for (PaaSInternalErrorType error : PaaSInternalErrorType.values()) {
            if (errorCode == error.getCode()) {
                return new ErrorEvent.PaaSInternalError(errorCode, error.name());
            }
        }

        // An ad code such as 4101, if no earlier enum claims it, yields UndefinedError named
        // SDK_INTERNAL_ERROR, the same class used for unknown codes, so only the name tells the
        // two apart.
        for (PaaSAdErrorType error : PaaSAdErrorType.values()) {
            if (errorCode == error.getCode()) {
                return new ErrorEvent.UndefinedError(errorCode, error.name());
            }
        }

        return new ErrorEvent.UndefinedError(errorCode, "UNKNOWN");
    }


    private ErrorEventHelper() {
    }

    static {
        // Built once when the class loads; the private constructor keeps other instances from
        // being made.
        ErrorEventHelper instance = new ErrorEventHelper();
        INSTANCE = instance;
    }
}
