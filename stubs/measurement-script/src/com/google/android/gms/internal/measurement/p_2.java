// Stand-in for the value type of the tag-script interpreter inside Google's measurement SDK (not
// served), under its renamed name: app/thumbnail/ThumbnailScrubber's scope role stores, looks up and
// returns these values. s is the value of an empty statement list.
package com.google.android.gms.internal.measurement;

public interface p_2 {
    p_2 s = new p_2() {};
}
