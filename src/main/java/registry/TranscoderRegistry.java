/*
 * Groups transcoder entries under string keys and keeps the keys in first-use order in a separate
 * list. getOrCreateEntries registers a key on first use and returns the live list stored for it,
 * so entries are added straight into that list. findRegisteredClasses walks the keys in that order
 * and collects the distinct output classes reachable from a resource class. Both methods lock on
 * the registry.
 */
package registry;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TranscoderRegistry {

    public final HashMap<String, List<TranscoderEntry<?, ?>>> entriesByKey = new HashMap<>();
    public final ArrayList<String> keys = new ArrayList<>();


    @NonNull
    public synchronized List<TranscoderEntry<?, ?>> getOrCreateEntries(
            @NonNull String transcodeClass) {
        // contains scans the list, so each key is stored only once, in the order it was first
        // requested.
        if (!keys.contains(transcodeClass)) {
            keys.add(transcodeClass);
        }

        List<TranscoderEntry<?, ?>> entries = entriesByKey.get(transcodeClass);
        // The new list is stored before it is returned, so later calls with the same key get this
        // same list.
        if (entries == null) {
            entries = new ArrayList<>();
            entriesByKey.put(transcodeClass, entries);
        }
        return entries;
    }

    @NonNull
    public synchronized ArrayList<Class<?>> findRegisteredClasses(
            @NonNull Class<?> resourceClass, @NonNull Class<?> transcodeClass) {
        ArrayList<Class<?>> transcodeClasses = new ArrayList<>();
        for (String key : keys) {
            List<TranscoderEntry<?, ?>> entries = entriesByKey.get(key);
            // A key with no list in the map is skipped.
            if (entries == null) {
                continue;
            }
            for (TranscoderEntry<?, ?> entry : entries) {
                // Example: an entry from Object to String qualifies for a request of Integer to
                // CharSequence, because Object accepts Integer and String is a CharSequence.
                boolean handles =
                        entry.inputClass.isAssignableFrom(resourceClass)
                                && transcodeClass.isAssignableFrom(entry.outputClass);
                // Output classes that are already listed are dropped, so the first occurrence
                // fixes the order.
                if (handles && !transcodeClasses.contains(entry.outputClass)) {
                    transcodeClasses.add(entry.outputClass);
                }
            }
        }
        return transcodeClasses;
    }

    public static final class TranscoderEntry<Z, R> {
        public final Class<Z> inputClass;
        public final ResourceDecoder<Z, R> converter;
        public final Class<R> outputClass;

        /**
         * The constructor takes input class, output class, then converter, which differs from the
         * order the fields are declared in.
         */
        public TranscoderEntry(
                @NonNull Class<Z> inClass, @NonNull Class<R> outClass, ResourceDecoder<Z, R> converter) {
            this.inputClass = inClass;
            this.converter = converter;
            this.outputClass = outClass;
        }
    }
}
