/*
 * Enumerates three named DRM systems and an UNKNOWN value.
 */
package com.pritatia.android.paas.internal.common.api.data;

public enum DRMSystemName {
    PLAYREADY, WIDEVINE, CLEARKEY, UNKNOWN
}
