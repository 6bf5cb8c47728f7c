// Stand-in for the flag-source holder of Google's PAL SDK (PAL is not served). The flag loader
// (player/PlaybackAdapter) installs its source in a; readers (app/broadcast/MediaUtils) take the
// source from a, or fall back to the listener in b.
package com.google.android.gms.internal.pal;

import java.util.concurrent.atomic.AtomicReference;

public final class k8_2 {
    /** The installed flag source (an i8_2), or null before the flags are loaded. */
    public static final AtomicReference<Object> a = new AtomicReference<>();
    /** Told when a flag is read before any source is installed. */
    public static final AtomicReference<Object> b = new AtomicReference<>();

    private k8_2() {
    }
}
