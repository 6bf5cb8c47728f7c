/*
 * Holds load-path cache data: a map from MultiClassKey to LoadPath, an atomic last-key slot, and
 * one shared EMPTY LoadPath.
 */
package registry;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class LoadPathCache {
    public static final LoadPath<?, ?, ?> EMPTY;

    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
    public final AtomicReference<MultiClassKey> lastKey = new AtomicReference<>();

    static {
        // EMPTY is built once per class load. It is an Object-to-Object-to-Object decode path with
        // no decoders and a UnitTranscoder, wrapped as the only path of a LoadPath. The final
        // argument of each constructor is null.
        List decoders = Collections.emptyList();
        UnitTranscoder transcoder = new UnitTranscoder<>();
        DecodePath decodePath = new DecodePath<>(Object.class, Object.class, Object.class, decoders, transcoder, null);
        EMPTY = new LoadPath(Object.class, Object.class, Object.class, Collections.<DecodePath<Object, Object, Object>>singletonList(decodePath), null);
    }
}
