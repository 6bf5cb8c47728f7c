package app.image.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.g_2;

import java.security.MessageDigest;

import p2.l_2;

import r2.v_2;

public final class NoTransformation<T> implements l_2<T> {
    public static final NoTransformation instance;

    static {
        instance = new NoTransformation<>();
    }

    /**
     * Feeds nothing into the digest: it is stateless, so it adds nothing to cache keys.
     */
    @Override
    public final void a(@NonNull MessageDigest messageDigest) {
    }

    @Override
    @NonNull
    public final v_2 b(@NonNull g_2 context, @NonNull v_2 resource, int outWidth, int outHeight) {
        return resource;
    }
}
