package app.image.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * An {@link ResourceTranscoder} that simply returns the input resource.
 *
 * @param <Z> The type of the resource that is received and returned.
 */
public final class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {
	/**
	 * One shared instance serves every type, because it holds no state. Callers cast it to the Z
	 * they need.
	 */
	public static final IdentityTranscoder<?> IDENTITY = new IdentityTranscoder<>();

	@Nullable
	@Override
	public Resource<Z> transcode(@NonNull Resource<Z> toTranscode,
								 @NonNull Options options) {
		// The same resource object comes back. Nothing is copied or recycled.
		return toTranscode;
	}
}
