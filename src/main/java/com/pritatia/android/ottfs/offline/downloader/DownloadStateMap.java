/*
 * Array sized by StateIndexer.values(3) maps indices 0, 1 and 2 to 1, 2 and 3; any further slots
 * stay 0.
 */
package com.pritatia.android.ottfs.offline.downloader;

import ads.mediatailor.StateIndexer;

public final class DownloadStateMap {
    public static final int[] stateOrdinals;

    static {
        int[] ordinals = new int[StateIndexer.values(3).length];
        ordinals[0] = 1;
        ordinals[1] = 2;
        ordinals[2] = 3;
        stateOrdinals = ordinals;
    }
}
