/*
 * Eight kinds of loaded data that LoadErrorPolicy methods take as input.
 */
package com.pritatia.android.ottfs.player.error;

public enum DataType {
    Unknown,
    Media,
    MEDIA_INITIALIZATION,
    DRM,
    MANIFEST,
    TIME_SYNCHRONIZATION,
    AD,
    MEDIA_PROGRESSIVE_LIVE,
}
