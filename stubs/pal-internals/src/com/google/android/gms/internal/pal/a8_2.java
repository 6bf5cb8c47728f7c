// Stand-in for a PAL SDK type (renamed; PAL is not served) whose c(value) builds the value that a q9_2
// supplier yields (download2.RestfulDownloadSource.zza). Shape only: its implementations live in PAL.
package com.google.android.gms.internal.pal;

public interface a8_2 {
    Object c(Object value);
}
