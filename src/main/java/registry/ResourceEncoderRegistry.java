/*
 * Maps resource classes to ResourceEncoders in an ordered list. findEncoder returns the first
 * match, and both the method and the lookup lock on the registry.
 */
package registry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;

public final class ResourceEncoderRegistry {
    public final ArrayList<ResourceEntry<?>> entries = new ArrayList<>();

    @Nullable
    public synchronized <Z> ResourceEncoder<Z> findEncoder(@NonNull Class<Z> resourceClass) {
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            ResourceEntry<?> entry = entries.get(i);
            // Matches when the registered class equals the requested class or is a supertype of
            // it. Earlier entries win, so an entry for Object placed first would answer every
            // request.
            if (entry.resourceClass.isAssignableFrom(resourceClass)) {
                return (ResourceEncoder<Z>) entry.encoder;
            }
        }
        // An empty list, or one with no match, gives null.
        return null;
    }

    public static final class ResourceEntry<Z> {
        public final Class<Z> resourceClass;
        public final ResourceEncoder<Z> encoder;

        public ResourceEntry(@NonNull Class<Z> resourceClass, @NonNull ResourceEncoder<Z> encoder) {
            this.resourceClass = resourceClass;
            this.encoder = encoder;
        }
    }
}
