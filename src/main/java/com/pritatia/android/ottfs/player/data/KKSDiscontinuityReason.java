/*
 * Five discontinuity reasons, kept in fixed declaration order.
 */
package com.pritatia.android.ottfs.player.data;

public enum KKSDiscontinuityReason {
    PERIOD_TRANSITION,
    SEEK,
    SEEK_ADJUSTMENT,
    AD_INSERTION,
    INTERNAL,
}
