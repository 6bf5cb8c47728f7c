// Stand-in for the flag definitions of Google's PAL SDK (PAL is not served). The flag loader
// (player/PlaybackAdapter) reads a so that the definitions exist before the stored values are read.
package com.google.android.gms.internal.pal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class f8_2 {
    /** Default value of each defined flag, by flag name. */
    public static final Map<String, Object> a = new ConcurrentHashMap<>();

    private f8_2() {
    }
}
