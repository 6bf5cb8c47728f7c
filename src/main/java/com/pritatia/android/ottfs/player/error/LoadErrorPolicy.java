/*
 * Contract that gives a minimum retry count for each data type, plus a retry delay and a blacklist
 * duration computed from load time, exception and error count.
 */
package com.pritatia.android.ottfs.player.error;

import java.io.IOException;

public interface LoadErrorPolicy {
    int getMinimumLoadableRetryCount(DataType dataType);

    Long getRetryDelayMsFor(
        DataType dataType,
        long loadDurationMs,
        IOException exception,
        int errorCount
    );

    Long getBlacklistDurationMsFor(
        DataType dataType,
        long loadDurationMs,
        IOException exception,
        int errorCount
    );
}
