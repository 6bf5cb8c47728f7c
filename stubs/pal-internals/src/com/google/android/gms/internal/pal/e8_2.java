// Stand-in for a PAL SDK type (renamed; PAL is not served) that holds, in e, the input a supplier hands to
// a8_2.c (download2.RestfulDownloadSource.zza). Shape only: PAL subclasses fill e.
package com.google.android.gms.internal.pal;

public abstract class e8_2 {
    public Object e;
}
