// Stand-in for a PAL SDK type (renamed; PAL is not served) that download2.RestfulDownloadSource can carry
// in its second slot. Shape only: no member of it is used.
package com.google.android.gms.internal.pal;

public interface wa_2 {
}
