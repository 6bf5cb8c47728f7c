/*
 * Single state PROGRAM_END carrying code 501, readable via the public field or getCode.
 */
package com.pritatia.android.paas.player.common.event;

public enum VideoStateType {
    PROGRAM_END(501);

    public final int code;

    VideoStateType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
