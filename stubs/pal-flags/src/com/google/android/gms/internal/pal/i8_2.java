// Stand-in for the boolean flag source of Google's PAL SDK (PAL is not served): the value of a flag
// by name, or the given default (app/broadcast/MediaUtils reads it through k8_2.a).
package com.google.android.gms.internal.pal;

public interface i8_2 {
    Boolean zza(String name, Boolean defaultValue);
}
