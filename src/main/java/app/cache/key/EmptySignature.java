/*
 * Supplies one shared Glide cache key that writes nothing into the disk cache digest, so it adds
 * no bytes to a combined key.
 */
package app.cache.key;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {

    public static final EmptySignature EMPTY = new EmptySignature();

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {}

    @Override
    public final String toString() { return "EmptySignature"; }

}
