/*
 * Glide Resource that just carries a File. get returns it, the reported size is a fixed 1, and
 * recycle does nothing.
 */
package app.glide.file;

import java.io.File;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public final class FileResource implements Resource {
    public final Object data;

    public FileResource(File file) {
        // A null file fails here, so get and getResourceClass never see null.
        Preconditions.checkNotNull(file);
        this.data = file;
    }

    @Override
    public final Class<File> getResourceClass() {
        return (Class<File>) this.data.getClass();
    }

    @Override
    public final Object get() {
        return this.data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public final void recycle() {
    }
}
