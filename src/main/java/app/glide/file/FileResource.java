package app.glide.file;

import java.io.File;

import k3.l_2;

import r2.v_2;

public final class FileResource implements v_2 {
    public final Object data;

    public FileResource(File file) {
        l_2.b(file);
        this.data = file;
    }

    @Override
    public final Class<File> d() {
        // Returns the runtime class of the stored file, which may be a subclass of File.
        return (Class<File>) this.data.getClass();
    }

    @Override
    public final Object get() {
        return this.data;
    }

    @Override
    public final int c() {
        // Reports a fixed size of 1 that does not depend on the file.
        return 1;
    }

    @Override
    public final void recycle() {
    }
}
