/*
 * Provides a transformation that returns the given resource unchanged, shared through one
 * raw-typed instance for every resource type.
 */
package app.image.glide;

import androidx.annotation.NonNull;

import android.content.Context;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

public final class NoTransformation<T> implements Transformation<T> {
    public static final NoTransformation instance;

    static {
        instance = new NoTransformation<>();
    }

    /**
     * Writes nothing to the digest, so this transformation leaves disk cache keys unchanged.
     */
    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    @Override
    @NonNull
    public final Resource transform(@NonNull Context context, @NonNull Resource resource, int outWidth, int outHeight) {
        return resource;
    }
}
