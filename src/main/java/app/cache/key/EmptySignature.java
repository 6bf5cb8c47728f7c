package app.cache.key;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import p2.f_2;

public final class EmptySignature implements f_2 {

    public static final EmptySignature EMPTY = new EmptySignature();

    /**
     * Writes nothing to the digest; the class has no state, so the one EMPTY instance can be
     * shared.
     */
    @Override
    public final void a(@NonNull MessageDigest messageDigest) {}

    @Override
    public final String toString() { return "EmptySignature"; }

}
