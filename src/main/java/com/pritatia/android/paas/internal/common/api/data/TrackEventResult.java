/*
 * Wraps one success flag; equality, hashing and string form depend only on that flag.
 */
package com.pritatia.android.paas.internal.common.api.data;

public final class TrackEventResult {
    private boolean success;

    public boolean getSuccess() {
        return this.success;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Null or any other type fails the instanceof test and compares unequal.
        return (obj instanceof TrackEventResult) && this.success == ((TrackEventResult) obj).success;
    }

    public int hashCode() {
        // Hash is 1 when success is true and 0 when false, so equal objects hash alike.
        boolean z = this.success;
        if (z) {
            return 1;
        }
        return z ? 1 : 0;
    }

    public String toString() {
        return new StringBuilder("TrackEventResult(success=").append(this.success).append(")").toString();
    }
}
