// Stand-in for a supplier interface inside Google's PAL SDK (renamed; PAL is not served): its one method
// yields the supplied value. Shape only: the PAL classes that implement it are not in this build.
package com.google.android.gms.internal.pal;

public interface q9_2 {
    Object zza();
}
