/*
 * Holds only data: a map from MultiClassKey to a list of classes, and an atomic slot for a last
 * key. It has no methods.
 */
package registry;

import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class DataClassCache {
    public final AtomicReference<MultiClassKey> lastKey = new AtomicReference<>();
    public final ArrayMap<MultiClassKey, List<Class<?>>> classesByKey = new ArrayMap<>();
}
