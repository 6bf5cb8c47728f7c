/*
 * Holds an ordered, public, mutable list that pairs each data class with a Glide Encoder for it.
 * It offers no lookup or locking of its own.
 */
package registry;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;

public final class EncoderRegistry {
    public final ArrayList<EncoderEntry<?>> entries = new ArrayList<>();

    /**
     * Both fields are final, so an entry's class and encoder never change once it is built.
     */
    public static final class EncoderEntry<T> {
        public final Class<T> resourceClass;
        public final Encoder<T> encoder;

        public EncoderEntry(@NonNull Class<T> resourceClass, @NonNull Encoder<T> encoder) {
            this.resourceClass = resourceClass;
            this.encoder = encoder;
        }
    }
}
