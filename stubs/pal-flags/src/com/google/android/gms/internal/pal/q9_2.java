// Stand-in for a task interface inside Google's PAL SDK (PAL is not served): one call, an optional
// result (player/PlaybackAdapter runs the flag loader through it).
package com.google.android.gms.internal.pal;

public interface q9_2 {
    Object zza();
}
