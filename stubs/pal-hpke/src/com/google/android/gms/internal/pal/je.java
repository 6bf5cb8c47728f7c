// Stand-in for the HPKE constants and labelled-info helper inside Google's PAL SDK (Tink's HpkeUtil, renamed; PAL is not served).
package com.google.android.gms.internal.pal;

import java.nio.charset.StandardCharsets;

public final class je {
    /** KEM id of DHKEM(X25519, HKDF-SHA256). */
    public static final byte[] b = {0x00, 0x20};
    /** KDF id of HKDF-SHA256. */
    public static final byte[] f = {0x00, 0x01};
    public static final byte[] m = "KEM".getBytes(StandardCharsets.UTF_8);
    public static final byte[] o = "HPKE-v1".getBytes(StandardCharsets.UTF_8);

    private je() {}

    /** RFC 9180 LabeledExpand info: I2OSP(length, 2) || "HPKE-v1" || suiteId || label || info. */
    public static byte[] c(String label, byte[] info, byte[] suiteId, int length) {
        byte[] len = {(byte) (length >> 8), (byte) length};
        return vd.e(len, o, suiteId, label.getBytes(StandardCharsets.UTF_8), info);
    }
}
