/*
 * Wraps any non-null object as a Glide cache key: equality and hash code come straight from the
 * wrapped object, and the disk cache digest receives its toString text encoded in Key.CHARSET.
 */
package app.cache.key;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

public final class ObjectKey implements Key {

    public final Object key;

    public ObjectKey(@NonNull Object key) {
        Preconditions.checkNotNull(key);
        this.key = key;
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Two keys whose objects differ but print the same text give the same digest bytes.
        messageDigest.update(key.toString().getBytes(Key.CHARSET));
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public final int hashCode() { return key.hashCode(); }

    @Override
    public final String toString() {
        return "ObjectKey{" +
                "object=" + key +
                '}';
    }

}
