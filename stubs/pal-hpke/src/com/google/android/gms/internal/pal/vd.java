// Stand-in for the byte-array concatenation helper inside Google's PAL SDK (Tink's Bytes.concat, renamed; PAL is not served).
package com.google.android.gms.internal.pal;

public final class vd {
    private vd() {}

    public static byte[] e(byte[]... parts) {
        int size = 0;
        for (byte[] part : parts) size += part.length;
        byte[] out = new byte[size];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, at, part.length);
            at += part.length;
        }
        return out;
    }
}
