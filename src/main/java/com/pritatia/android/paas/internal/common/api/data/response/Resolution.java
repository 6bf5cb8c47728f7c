/*
 * Value object for a height, compared, hashed and printed by that integer alone.
 */
package com.pritatia.android.paas.internal.common.api.data.response;

/**
 * Class including properties of resolution such as height.
 */
public final class Resolution {
    private final int height;

    public Resolution(int height) {
        this.height = height;
    }

    public final int getHeight() {
        return height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Two instances with the same height are equal; null or any other type is not.
        return (obj instanceof Resolution) && this.height == ((Resolution) obj).height;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so equal heights give equal hashes, e.g. 1080
        // hashes to 1080.
        return Integer.hashCode(height);
    }

    @Override
    public final String toString() {
        return new StringBuilder("Resolution(height=").append(height).append(")").toString();
    }
}
