/*
 * Converts an integer discontinuity reason code into the SDK's KKSDiscontinuityReason enum.
 */
@file:JvmName("KKSDiscontinuityReasonKt")
package com.pritatia.android.ottfs.player.data

/**
 * Only codes 0 to 3 have their own reason; 4 or -1 both give INTERNAL.
 */
fun Int.toKKSDiscontinuityReason(): KKSDiscontinuityReason {
    return when (this) {
        0 -> KKSDiscontinuityReason.PERIOD_TRANSITION
        1 -> KKSDiscontinuityReason.SEEK
        2 -> KKSDiscontinuityReason.SEEK_ADJUSTMENT
        3 -> KKSDiscontinuityReason.AD_INSERTION
        else -> KKSDiscontinuityReason.INTERNAL
    }
}
