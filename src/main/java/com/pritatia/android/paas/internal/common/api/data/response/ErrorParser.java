/*
 * Holds only a tag constant, readable through a static getter; the nested companion has no
 * members.
 */
package com.pritatia.android.paas.internal.common.api.data.response;

public final class ErrorParser {

    public static final class Companion {
    }

    private static final String TAG = "ErrorParser";

    public static final Companion Companion = new Companion();

    public static final String getTAG() {
        return TAG;
    }

}
