package app.glide.file;

import androidx.annotation.NonNull;

import java.io.File;

import p2.h_2;
import p2.j_2;

import r2.v_2;

public final class FileLoader implements j_2 {
    @Override
    public final boolean a(@NonNull Object input, @NonNull h_2 options) {
        File file = (File) input;
        return true;
    }

    @Override
    public final v_2 b(@NonNull Object input, int width, int height, @NonNull h_2 options) {
        File file = (File) input;
        return new FileResource(file);
    }
}
