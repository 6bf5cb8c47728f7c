// Stand-in for the flag-read listener of Google's PAL SDK (PAL is not served): told when a flag is
// read before any flag source is installed (app/broadcast/MediaUtils takes it from k8_2.b).
package com.google.android.gms.internal.pal;

public interface j8_2 {
    void zza();
}
