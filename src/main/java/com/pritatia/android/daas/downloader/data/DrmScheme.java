/*
 * Downloader-side DRM choice that toPlayerDrmScheme maps onto the player's scheme by ordinal, so
 * the constants must stay in the order PLAYREADY then WIDEVINE.
 */
package com.pritatia.android.daas.downloader.data;

import com.pritatia.android.ottfs.player.data.KKSDrmScheme;

import kotlin.NoWhenBranchMatchedException;

public enum DrmScheme {
    PLAYREADY,
    WIDEVINE;

    public final KKSDrmScheme toPlayerDrmScheme() {
        int ordinal = ordinal();
        if (ordinal == 0) {
            return KKSDrmScheme.PLAYREADY;
        }
        if (ordinal != 1) {
            throw new NoWhenBranchMatchedException();
        }
        return KKSDrmScheme.WIDEVINE;
    }
}
