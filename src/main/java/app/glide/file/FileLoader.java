/*
 * Glide decoder that treats every input as a File and wraps it unchanged in a FileResource,
 * ignoring the requested width, height and options.
 */
package app.glide.file;

import androidx.annotation.NonNull;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

public final class FileLoader implements ResourceDecoder {
    @Override
    public final boolean handles(@NonNull Object input, @NonNull Options options) {
        // The cast throws ClassCastException for input that is not a File; otherwise the answer is
        // always true.
        File file = (File) input;
        return true;
    }

    @Override
    public final Resource decode(@NonNull Object input, int width, int height, @NonNull Options options) {
        File file = (File) input;
        return new FileResource(file);
    }
}
