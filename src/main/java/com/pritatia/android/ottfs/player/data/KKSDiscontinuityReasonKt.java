package com.pritatia.android.ottfs.player.data;

public final class KKSDiscontinuityReasonKt {
    /**
     * Maps codes 0 to 3 by position. Any other value, including negative or unknown codes, becomes
     * INTERNAL instead of failing.
     */
    public static final KKSDiscontinuityReason toKKSDiscontinuityReason(
            int reason) {
        KKSDiscontinuityReason v;
        switch (reason) {
            case 0: {
                v = KKSDiscontinuityReason.PERIOD_TRANSITION;
                break;
            }
            case 1: {
                v = KKSDiscontinuityReason.SEEK;
                break;
            }
            case 2: {
                v = KKSDiscontinuityReason.SEEK_ADJUSTMENT;
                break;
            }
            case 3: {
                v = KKSDiscontinuityReason.AD_INSERTION;
                break;
            }
            default: {
                v = KKSDiscontinuityReason.INTERNAL;
            }
        }
        return v;
    }
}
